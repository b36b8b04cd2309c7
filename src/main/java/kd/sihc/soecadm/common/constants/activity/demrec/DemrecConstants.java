package kd.sihc.soecadm.common.constants.activity.demrec;

/**
 * 民主推荐（soecadm_demrec）的常量，由民主推荐的操作插件与校验器实现。
 */
public interface DemrecConstants {
}
