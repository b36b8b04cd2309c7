/*
 * Moves activity bills through their workflow by passing or terminating each bill's process
 * instances and saving the new activity status grouped by entity. Termination cascades the status
 * to the appointment records, and on to a registration once all its records are terminated.
 * batchCompleteTask splits bills by conclusion and feeds each half into the pass or terminate
 * path. The registration-wide methods walk a fixed list of bill entities by appremregid.
 */
package kd.sihc.soecadm.business.application.service.activity;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

/**
 * 活动单据应用服务。任免流程的每个阶段是一张活动单据（activitystatus，appremregid，分录 perpositionentity
 * 每行一个任免信息 appremid 及其流程实例 instanceid），单据背后是各流程实例上该活动的任务。
 * 活动状态 activitystatus：“0”待处理，“1”已完成，“2”已终止；操作状态 operatestatus：“1”任免已办结。
 */
public class ActivityBillApplicationService {

    /**
     * Activity status written when a bill's task is passed.
     */
    private static final String ACTIVITY_DONE = "1";

    /**
     * Activity status written by batch termination and by registration termination.
     */
    private static final String ACTIVITY_TERMINATED = "2";

    private static final String OPERATE_CLOSED = "1";

    /** 任免信息、任免登记的已终止状态（appremstatus），任免登记的失效状态（validstatus） */
    private static final String APPREM_TERMINATED = "D";

    /**
     * Validity status a registration takes once all its appointment records are terminated.
     */
    private static final String REG_INVALID = "2";

    /** 活动单据结论（如民主推荐 conclusion、动议 motionconclusion）的“终止” */
    private static final String CONCLUSION_TERMINATE = "0";

    /** 带任免登记id（appremregid）的活动单据，含各子集校验区的单据 */
    private static final List<String> ACTIVITY_BILLS = Stream.concat(Stream.of("soecadm_invsolution", "soecadm_invrecord",
            "soecadm_subcheck", "soecadm_demevalper", "soecadm_demrec", "soecadm_convo", "soecadm_intconvo",
            "soecadm_motion", "soecadm_outaudit", "soecadm_discdeci", "soecadm_announce", "soecadm_appremcoll",
            "soecadm_waitdisp"), Arrays.stream(SubCheckAreaEnum.values()).map(SubCheckAreaEnum::getEntityNum))
            .collect(Collectors.toList());

    /**
     * Looked up once when the class loads, so ServiceFactory must be able to supply it by then.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    /**
     * 批量通过任务：单据的活动置为已完成并保存，在其每个流程实例上通过该活动的任务。
     */
    public void batchThroughTask(DynamicObject[] bills) {
        // Each distinct instance on a bill's entry is passed once, with the bill's entity name and
        // id as the business key.
        for (DynamicObject bill : bills) {
            bill.set("activitystatus", ACTIVITY_DONE);
            instanceIds(bill).forEach(instanceId ->
                    WorkflowServiceHelper.passTask(instanceId, entityName(bill), bill.getLong("id")));
        }
        // Status changes are saved only after every pass call has run. save groups the bills by
        // entity because the array may mix bill types.
        save(bills);
    }

    /**
     * 批量通过岗位的任务：每个对象（如发文完成的待发文人员）带其任免信息的流程实例 instanceid。
     */
    public void batchThroughTaskForPosition(DynamicObject[] positions) {
        // Objects without an instance id (0) are skipped. The entity name and id used here are
        // those of the object itself.
        Arrays.stream(positions).filter(position -> position.getLong("instanceid") != 0L).forEach(position ->
                WorkflowServiceHelper.passTask(position.getLong("instanceid"), entityName(position), position.getLong("id")));
    }

    /**
     * 批量终止任务：单据的活动置为已终止并保存，终止其流程实例，其任免信息（含由其派生的）置为已终止；
     * 任免登记下的任免信息全部终止时，任免登记也终止（appremstatus “D”，validstatus “2”）。
     */
    public void batchTerminateTask(DynamicObject[] bills) {
        // A linked set collects each appointment record id once across all bills.
        Set<Long> appRemIds = new LinkedHashSet<>();
        for (DynamicObject bill : bills) {
            bill.set("activitystatus", ACTIVITY_TERMINATED);
            // Terminates the whole process instance, not only the current task.
            instanceIds(bill).forEach(instanceId ->
                    WorkflowServiceHelper.terminateProcess(instanceId, entityName(bill), bill.getLong("id")));
            bill.getDynamicObjectCollection("perpositionentity").forEach(row -> appRemIds.add(row.getLong("appremid")));
        }
        save(bills);
        // The records returned by the origin lookup, rather than the bills' own entry rows, are
        // the ones marked terminated.
        DynamicObject[] appRems = APP_REM_REG_QUERY_SERVICE.getAppRemInfosByOrigin(appRemIds.stream().collect(Collectors.toList()));
        Arrays.stream(appRems).forEach(appRem -> appRem.set("appremstatus", APPREM_TERMINATED));
        // This update must come before the check below, which reloads each registration's records
        // and reads their stored status.
        new HRBaseServiceHelper("soecadm_apprem").update(appRems);

        Set<Long> appRemRegIds = Arrays.stream(bills).map(bill -> bill.getLong("appremregid")).collect(Collectors.toSet());
        // A registration qualifies only if every one of its records is terminated. allMatch is
        // true for a registration with no records, so such a registration ends as well.
        List<DynamicObject> ended = Arrays.stream(APP_REM_REG_QUERY_SERVICE.queryAppRemRegByIds(appRemRegIds))
                .filter(reg -> Arrays.stream(APP_REM_REG_QUERY_SERVICE.getAppRemInfos(reg.getLong("id")))
                        .allMatch(appRem -> APPREM_TERMINATED.equals(appRem.getString("appremstatus"))))
                .collect(Collectors.toList());
        ended.forEach(reg -> {
            reg.set("appremstatus", APPREM_TERMINATED);
            reg.set("validstatus", REG_INVALID);
        });
        // Only qualifying registrations are written; an empty list gives an empty update.
        new HRBaseServiceHelper("soecadm_appremreg").update(ended.toArray(new DynamicObject[0]));
    }

    /**
     * 完成活动单据：结论（conclusionField）为“0”终止的单据终止其任务，其余通过其任务。
     */
    public void batchCompleteTask(DynamicObject[] bills, String conclusionField) {
        // partitioningBy always yields both keys, so the get calls below never return null.
        // Example: conclusions "0", "1" and null put the first bill in the terminate group and the
        // other two in the pass group.
        Map<Boolean, List<DynamicObject>> terminated = Arrays.stream(bills)
                .collect(Collectors.partitioningBy(bill -> CONCLUSION_TERMINATE.equals(bill.getString(conclusionField))));
        // Passing runs before terminating, and an empty group is skipped so neither path runs
        // without bills.
        if (!terminated.get(false).isEmpty()) {
            batchThroughTask(terminated.get(false).toArray(new DynamicObject[0]));
        }
        if (!terminated.get(true).isEmpty()) {
            batchTerminateTask(terminated.get(true).toArray(new DynamicObject[0]));
        }
    }

    /**
     * 任免办结：该任免登记的各活动单据操作状态置为已办结。
     */
    public void updateActivityBillOperateStatus(Long appRemRegId) {
        // Each entity in ACTIVITY_BILLS is loaded, changed and updated on its own, with one query
        // per entity.
        for (String entityName : ACTIVITY_BILLS) {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
            DynamicObject[] bills = helper.loadDynamicObjectArray(new QFilter("appremregid", "=", appRemRegId).toArray());
            Arrays.stream(bills).forEach(bill -> bill.set("operatestatus", OPERATE_CLOSED));
            helper.update(bills);
        }
    }

    /** 任免登记终止：其待处理（“0”）的活动单据置为已终止（待发文人员的发文状态另有含义，不在其中） */
    public void terminateAppRemRegBills(Long appRemRegId) {
        // Waiting-dispatch bills are excluded, and only pending bills ("0") change, so done and
        // terminated bills keep their status.
        ACTIVITY_BILLS.stream().filter(entityName -> !"soecadm_waitdisp".equals(entityName)).forEach(entityName -> {
            HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
            DynamicObject[] bills = helper.loadDynamicObjectArray(new QFilter("appremregid", "=", appRemRegId)
                    .and("activitystatus", "=", "0").toArray());
            Arrays.stream(bills).forEach(bill -> bill.set("activitystatus", ACTIVITY_TERMINATED));
            helper.update(bills);
        });
    }

    /**
     * Distinct non-zero instance ids from the entry rows, in row order. Two rows on one instance
     * lead to a single pass or terminate call.
     */
    private static Set<Long> instanceIds(DynamicObject bill) {
        return bill.getDynamicObjectCollection("perpositionentity").stream().map(row -> row.getLong("instanceid"))
                .filter(id -> id != 0L).collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * The runtime entity name lets one method serve every bill type.
     */
    private static String entityName(DynamicObject bill) {
        return bill.getDataEntityType().getName();
    }

    /**
     * Bills are grouped by entity because each helper is bound to one entity. Within a group,
     * bills keep their relative order.
     */
    private static void save(DynamicObject[] bills) {
        Arrays.stream(bills).collect(Collectors.groupingBy(ActivityBillApplicationService::entityName))
                .forEach((entityName, rows) -> new HRBaseServiceHelper(entityName).update(rows.toArray(new DynamicObject[0])));
    }
}
