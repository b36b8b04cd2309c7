package kd.sihc.soecadm.common.constants;

/**
 * 任免登记（soecadm_appremreg）的常量，由任免登记的操作插件实现。
 */
public interface AppRemRegConstants {
}
