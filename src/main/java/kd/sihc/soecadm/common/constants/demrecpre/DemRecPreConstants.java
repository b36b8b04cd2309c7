package kd.sihc.soecadm.common.constants.demrecpre;

/**
 * 前置环节民主推荐的常量，由其操作插件与校验器实现。
 */
public interface DemRecPreConstants {

    /** 前置环节民主推荐 */
    String DEMRECPRE = "soecadm_demrecpre";

    /**
     * 推荐人选所在的卡片：会议推荐、谈话推荐与推荐结果，各为 {卡片分录, 人选子分录, 字段前缀}；子分录行的
     * 前缀 + appremperson 为任免人员，前缀 + isprocess 为是否走组织流程。
     */
    String[][] PERSON_CARDS = {{"soecadm_meetrecpjcard", "mrecsubentry", "m"}, {"soecadm_talkrecpjcard", "trecsubentry", "t"},
            {"soecadm_recrescard", "rrecsubentry", "r"}};
}
