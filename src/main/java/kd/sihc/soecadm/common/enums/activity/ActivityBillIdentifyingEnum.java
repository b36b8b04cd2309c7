/*
 * Fixed table of activity bills, each pairing a numeric activity id with the bill's entity code.
 * Other enums reuse these constants to turn a bill code into an activity id.
 */
package kd.sihc.soecadm.common.enums.activity;

import java.util.Arrays;

/**
 * 活动单据标识：每种活动单据（实体编码）对应的活动标识 id。
 */
public enum ActivityBillIdentifyingEnum {

    /** 考察方案 */
    SOECADM_INVSOLUTION(1030L, "soecadm_invsolution"),
    /** 凡提必核 */
    SOECADM_SUBCHECK(1040L, "soecadm_subcheck"),
    /** 凡提必核-档案审核 */
    SOECADM_ARCVER(1041L, "soecadm_arcver"),
    /** 凡提必核-个人有关事项报告核查 */
    SOECADM_COMREP(1042L, "soecadm_comrep"),
    /** 凡提必核-信访举报核查 */
    SOECADM_REPVER(1043L, "soecadm_repver"),
    /** 凡提必核-纪检监察意见 */
    SOECADM_SOLSUP(1044L, "soecadm_solsup"),
    /** 民主测评 */
    SOECADM_DEMEVALPER(1050L, "soecadm_demevalper"),
    /** 考察记录 */
    SOECADM_INVRECORD(1060L, "soecadm_invrecord");

    private final Long id;

    private final String code;

    ActivityBillIdentifyingEnum(Long id, String code) {
        this.id = id;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    /**
     * 按单据实体编码取活动标识 id，未知编码为 null。
     */
    public static Long getIdByCode(String code) {
        // Scans in declaration order; "soecadm_arcver" gives 1041, while an unlisted or null code
        // gives null.
        return Arrays.stream(values()).filter(value -> value.code.equals(code)).map(value -> value.id)
                .findFirst().orElse(null);
    }
}
