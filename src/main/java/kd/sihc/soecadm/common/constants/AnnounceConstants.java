package kd.sihc.soecadm.common.constants;

/**
 * 任免公示（soecadm_announce）的常量，由公示的操作插件与校验器实现。
 */
public interface AnnounceConstants {
}
