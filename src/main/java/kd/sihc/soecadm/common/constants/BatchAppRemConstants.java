package kd.sihc.soecadm.common.constants;

/**
 * 批量任免登记（soecadm_batchapprem）的常量，由批量任免的操作插件与校验器实现。
 */
public interface BatchAppRemConstants {
}
