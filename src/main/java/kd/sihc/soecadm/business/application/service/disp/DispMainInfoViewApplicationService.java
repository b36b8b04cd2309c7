/*
 * Stores the main-info rows used by appointment templates and copies a batch's entry post data
 * back to appointment infos and wait-dispatch rows. On submit, the entries go to soecadm_apprem
 * with the planned date and probation; on completion, they go to both soecadm_waitdisp and
 * soecadm_apprem with the actual date. Both paths share copy, which matches entries to rows by an
 * id field and renames fields where the target uses a different name.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调配主信息应用服务。调配主信息（soecadm_dispmaininfo）是干部任免审批表模板取数用的拓展信息，
 * 每个待发文人员（waitdisp）一条，字段同调配批次分录 dispbatchapprem，另有部门 department；
 * 调配批次分录上的任职信息在提交与发文完成时回写到任免信息（soecadm_apprem，分录 appremid）与待发文人员。
 */
public class DispMainInfoViewApplicationService {

    /**
     * The helpers are created once and shared by all calls.
     */
    private static final HRBaseServiceHelper MAIN_INFO_HELPER = new HRBaseServiceHelper("soecadm_dispmaininfo");

    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    private static final HRBaseServiceHelper WAIT_DISP_HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    /** 分录上的任职信息：公司、机构、编制类、岗位、职位、标准岗位、岗位类型、是否主岗、职级、职等、干部类别、是否增补 */
    private static final List<String> POST_FIELDS = ImmutableList.of("company", "adminorg", "postpattern", "position",
            "job", "stposition", "postype", "ismainpost", "joblevel", "jobgrade", "cadrecategory", "isaddrecord");

    /** 任免信息上的编制类字段名为 apostpattern */
    private static final Map<String, String> APP_REM_NAMES = ImmutableMap.of("postpattern", "apostpattern");

    /**
     * Submit copies the twelve post fields plus the planned effective date and the probation,
     * fourteen fields in all.
     */
    private static final List<String> SUBMIT_FIELDS = ImmutableList.<String>builder().addAll(POST_FIELDS)
            .add("planeffectdate", "probtionperiod").build();

    /**
     * Completion copies the twelve post fields plus the actual effective date.
     */
    private static final List<String> COMPLETE_FIELDS = ImmutableList.<String>builder().addAll(POST_FIELDS)
            .add("actuallyeffectdate").build();

    /** 这些待发文人员的调配主信息 */
    public DynamicObject[] queryDispMainInfo4Template(List<Long> waitDispIds) {
        // Main infos are found by their waitdisp reference, not by their own id.
        return MAIN_INFO_HELPER.loadDynamicObjectArray(new QFilter("waitdisp", "in", waitDispIds).toArray());
    }

    public DynamicObject generateEmptyDynamicObject() {
        return MAIN_INFO_HELPER.generateEmptyDynamicObject();
    }

    /** 新增调配主信息 */
    public void saveObjFromView(DynamicObject[] mainInfos) {
        // save inserts new rows, while updateObjFromView changes existing ones.
        MAIN_INFO_HELPER.save(mainInfos);
    }

    /** 更新调配主信息 */
    public void updateObjFromView(DynamicObject[] mainInfos) {
        MAIN_INFO_HELPER.update(mainInfos);
    }

    /** 提交调配批次：分录的任职信息、计划生效日期与试用期写到各自的任免信息 */
    public void updateAppremWhenSubmitByAppremEntity(List<DynamicObject> entries) {
        copy(entries, "appremid", APP_REM_HELPER, SUBMIT_FIELDS, APP_REM_NAMES);
    }

    /** 发文完成：分录的任职信息与实际生效日期写到各自的待发文人员与任免信息 */
    public void updateWaitDispAndAppremByAppremEntity(List<DynamicObject> entries) {
        // An empty rename map means the wait-dispatch rows take the entry field names unchanged;
        // the two targets are loaded and updated separately.
        copy(entries, "waitdisp", WAIT_DISP_HELPER, COMPLETE_FIELDS, ImmutableMap.of());
        copy(entries, "appremid", APP_REM_HELPER, COMPLETE_FIELDS, APP_REM_NAMES);
    }

    /** 分录带有的这些字段写到 idField 所指的行上，行上字段名不同的按 names 改名 */
    private static void copy(List<DynamicObject> entries, String idField, HRBaseServiceHelper helper, List<String> fields,
                             Map<String, String> names) {
        // Entries are keyed by the id they point at; if two entries point at the same row, the
        // last one wins.
        Map<Long, DynamicObject> entryMap = entries.stream()
                .collect(Collectors.toMap(entry -> entry.getLong(idField), Function.identity(), (first, last) -> last));
        DynamicObject[] rows = helper.loadDynamicObjectArray(new QFilter("id", "in", entryMap.keySet()).toArray());
        Arrays.stream(rows).forEach(row -> {
            DynamicObject entry = entryMap.get(row.getLong("id"));
            // Fields the entry type does not have are skipped; on an info, an entry's postpattern
            // value is stored as apostpattern.
            fields.stream().filter(entry::containsProperty).forEach(field -> row.set(names.getOrDefault(field, field), entry.get(field)));
        });
        helper.update(rows);
    }
}
