// Stand-in for the cadre base-service application's mapping numbers, written from this project's
// callers. Each mapping names its source form, the source entry whose rows each become one target
// object, the target form, and its fields as "source" (same name on the target) or "source:target".
package kd.sihc.soebs.common.enums.maprel;

import java.util.Arrays;
import java.util.List;

public enum MapNumEnum {

    /** 批量任免登记的每行任免人员 -> 一张任免登记 */
    BATCHAPPREM_APPREM_MAP("batchapprem_apprem", "soecadm_batchapprem", "apprementry", "soecadm_appremreg",
            "id:batchentryid", "employee", "appremtype", "apprembatch", "positionchangetype", "appremmethod",
            "apostpattern", "company", "adminorg", "position", "stposition", "job", "postype", "ismainpost",
            "jobgrade", "joblevel", "cadrecategory", "aappointtype", "rappointtype", "rempposorgrelid", "rdepemp"),

    /** 前置环节民主推荐结果 -> 任免登记（其调用方未被调用，只需在此） */
    APP_DEM_APPREM_MAP("app_dem_apprem", "soecadm_demrecpre", "soecadm_recrescard", "soecadm_appremreg");

    private final String code;

    private final String srcEntity;

    private final String srcEntry;

    private final String tgtEntity;

    private final List<String> fields;

    MapNumEnum(String code, String srcEntity, String srcEntry, String tgtEntity, String... fields) {
        this.code = code;
        this.srcEntity = srcEntity;
        this.srcEntry = srcEntry;
        this.tgtEntity = tgtEntity;
        this.fields = Arrays.asList(fields);
    }

    public String getCode() {
        return code;
    }

    public String getSrcEntity() {
        return srcEntity;
    }

    public String getSrcEntry() {
        return srcEntry;
    }

    public String getTgtEntity() {
        return tgtEntity;
    }

    public List<String> getFields() {
        return fields;
    }

    public static MapNumEnum getByCode(String code) {
        return Arrays.stream(values()).filter(map -> map.code.equals(code)).findFirst().orElse(null);
    }
}
