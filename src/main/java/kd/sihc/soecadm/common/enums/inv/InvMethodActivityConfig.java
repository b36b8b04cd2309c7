/*
 * Lists each investigation method with the activity that carries it. The verify method maps to the
 * subcheck activity, and the four verification blocks take their activity and key from
 * SubCheckAreaEnum. Two static views export this table as a map and as an id list.
 */
package kd.sihc.soecadm.common.enums.inv;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;
import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;

/**
 * 调查方式与流程活动的对应：每种调查方式（考察方案的 invmethodoption 中的标识）由哪个活动承担。
 */
public enum InvMethodActivityConfig {

    /** 凡提必核 */
    VERIFY(ActivityBillIdentifyingEnum.SOECADM_SUBCHECK, "verify"),
    ARCVER(SubCheckAreaEnum.ARCVER),
    COMVER(SubCheckAreaEnum.COMVER),
    REPVER(SubCheckAreaEnum.REPVER),
    SOLVER(SubCheckAreaEnum.SOLVER);

    private final ActivityBillIdentifyingEnum activity;

    private final String method;

    InvMethodActivityConfig(ActivityBillIdentifyingEnum activity, String method) {
        this.activity = activity;
        this.method = method;
    }

    /**
     * Delegates to the main constructor, so each block's key and activity are defined once, in
     * SubCheckAreaEnum.
     */
    InvMethodActivityConfig(SubCheckAreaEnum area) {
        this(area.getActivity(), area.getKey());
    }

    /** 活动 id -> 调查方式标识 */
    public static Map<Long, String> getInvMethodActivityMap() {
        Map<Long, String> map = new LinkedHashMap<>();
        // Entries follow declaration order: 1040 for verify, then 1041 to 1044 for arcver, comver,
        // repver and solver.
        Arrays.stream(values()).forEach(value -> map.put(value.activity.getId(), value.method));
        return map;
    }

    /** 各调查方式的活动 id */
    public static List<Long> getInvActivityList() {
        return Arrays.stream(values()).map(value -> value.activity.getId()).collect(Collectors.toList());
    }
}
