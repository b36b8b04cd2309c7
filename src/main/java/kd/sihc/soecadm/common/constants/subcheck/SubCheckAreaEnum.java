/*
 * Maps each verification block's investigation-method key to the activity bill that records it.
 * The block's entity code is read from that activity rather than stored twice.
 */
package kd.sihc.soecadm.common.constants.subcheck;

import java.util.Arrays;

import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;

/**
 * 凡提必核的核查区块：调查方式的标识与区块单据的实体编码。
 */
public enum SubCheckAreaEnum {

    /** 档案审核 */
    ARCVER("arcver", ActivityBillIdentifyingEnum.SOECADM_ARCVER),
    /** 个人有关事项报告核查 */
    COMVER("comver", ActivityBillIdentifyingEnum.SOECADM_COMREP),
    /** 信访举报核查 */
    REPVER("repver", ActivityBillIdentifyingEnum.SOECADM_REPVER),
    /** 纪检监察意见 */
    SOLVER("solver", ActivityBillIdentifyingEnum.SOECADM_SOLSUP);

    private final String key;

    private final ActivityBillIdentifyingEnum activity;

    SubCheckAreaEnum(String key, ActivityBillIdentifyingEnum activity) {
        this.key = key;
        this.activity = activity;
    }

    public String getKey() {
        return key;
    }

    /** 区块单据的实体编码，与其活动单据相同。 */
    public String getEntityNum() {
        return activity.getCode();
    }

    public ActivityBillIdentifyingEnum getActivity() {
        return activity;
    }

    /**
     * 按调查方式标识取区块单据的实体编码；不是核查区块的标识（如 verify）为 null。
     */
    public static String getEntityName(String key) {
        // Linear scan of the four constants; area.key.equals(key) is false for a null argument, so
        // null gives null rather than throwing.
        return Arrays.stream(values()).filter(area -> area.key.equals(key)).map(SubCheckAreaEnum::getEntityNum)
                .findFirst().orElse(null);
    }
}
