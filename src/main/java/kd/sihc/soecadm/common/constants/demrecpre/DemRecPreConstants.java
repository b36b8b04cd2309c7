package kd.sihc.soecadm.common.constants.demrecpre;

/**
 * 前置环节民主推荐的常量，由其操作插件与校验器实现。
 */
public interface DemRecPreConstants {
}
