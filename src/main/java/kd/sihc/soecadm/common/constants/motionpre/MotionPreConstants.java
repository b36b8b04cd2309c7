package kd.sihc.soecadm.common.constants.motionpre;

/**
 * 前置环节动议的常量，由其操作插件实现。
 */
public interface MotionPreConstants {
}
