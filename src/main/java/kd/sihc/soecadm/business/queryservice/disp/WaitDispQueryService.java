/*
 * Reads pending-dispatch person rows from soecadm_waitdisp through one shared helper, filtered by
 * row id, appointment person, registration, appointment or dispatch batch. The removal-only
 * queries add one shared filter on the appointment type's group. One query keeps only rows whose
 * activity status is "1". The static effectDate picks the date to use from any loaded row. No
 * method depends on another being called first.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.common.ActivityBillCommConstants;

/**
 * 待发文人员查询服务。待发文人员（soecadm_waitdisp）：任免登记 appremregid、任免信息 appremid、任免人员 appremper、
 * 任免类型 appointtype（其分组 group 区分任职与免职）、流程实例 instanceid、所在调配批次 dispbatchid、
 * 发文状态 activitystatus（“1”已发文），计划生效日期 planeffectdate，实际生效日期 actuallyeffectdate，试用期 probtionperiod。
 */
public class WaitDispQueryService {

    /**
     * Static and shared by every instance; because the helper is bound to one entity, every query
     * here reads soecadm_waitdisp.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    /** 按id查询待发文人员 */
    public DynamicObject[] queryByIds(List<Long> ids) {
        return HELPER.loadDynamicObjectArray(new QFilter("id", "in", ids).toArray());
    }

    /** 这些任免人员（appremper）的免职待发文人员 */
    public DynamicObject[] queryByAppRemIds(List<Long> appRemPerIds) {
        return HELPER.loadDynamicObjectArray(new QFilter("appremper", "in", appRemPerIds).and(removal()).toArray());
    }

    /** 关联到该调配批次的待发文人员id */
    public List<Long> queryIdsByDispBatchIds(long dispBatchId) {
        // Selecting only "id" means each returned row carries just its id; a batch with no linked
        // rows gives an empty list.
        return Arrays.stream(HELPER.query("id", new QFilter("dispbatchid", "=", dispBatchId).toArray()))
                .map(waitDisp -> waitDisp.getLong("id")).collect(Collectors.toList());
    }

    /** 待发文人员及其流程实例（instanceid） */
    public DynamicObject[] queryInstanceIdByIds(List<Long> ids) {
        return HELPER.query("id,instanceid", new QFilter("id", "in", ids).toArray());
    }

    /** 这些任免登记下的免职待发文人员 */
    public DynamicObject[] queryRemoveObjByAppRemRegId(List<Long> appRemRegIds) {
        return HELPER.loadDynamicObjectArray(new QFilter("appremregid", "in", appRemRegIds).and(removal()).toArray());
    }

    /** 这些任免信息已发文的待发文人员，键为任免信息id（一条任免信息有多个时取后者） */
    public Map<Long, DynamicObject> queryDispatchedByAppRemIds(Collection<Long> appRemIds) {
        Map<Long, DynamicObject> dispatched = new LinkedHashMap<>();
        // The status filter is ANDed to the id filter, so rows still pending or in progress are
        // left out.
        Arrays.stream(HELPER.loadDynamicObjectArray(new QFilter("appremid", "in", appRemIds).and("activitystatus", "=", "1").toArray()))
                .forEach(waitDisp -> dispatched.put(waitDisp.getLong("appremid"), waitDisp));
        return dispatched;
    }

    /** 待发文人员的生效日期：实际生效日期，未填时为计划生效日期 */
    public static Date effectDate(DynamicObject waitDisp) {
        Date actual = waitDisp.getDate("actuallyeffectdate");
        // Example: an empty actual date with a plan date set gives the plan date; both empty gives
        // null.
        return actual != null ? actual : waitDisp.getDate("planeffectdate");
    }

    private static QFilter removal() {
        // Matching on the group id rather than the type id lets every type inside the removal
        // group qualify.
        return new QFilter("appointtype.group.id", "=", ActivityBillCommConstants.TYPE_ID_REMOVE);
    }
}
