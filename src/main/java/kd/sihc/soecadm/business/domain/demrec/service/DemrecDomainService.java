/*
 * Saves democratic recommendation bills, one at a time or in batches, through one shared helper
 * for that entity. Completion goes to the activity bill service, which gets the name of the field
 * holding each bill's conclusion.
 */
package kd.sihc.soecadm.business.domain.demrec.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 民主推荐（soecadm_demrec）领域服务：录入的推荐结果（结论 conclusion、意见 opinion、会议与谈话推荐的情况）
 * 写回单据；完成时结论为“0”（终止）的终止其任务，其余通过。
 */
public class DemrecDomainService {

    /**
     * One helper for the recommendation entity serves every call.
     */
    private static final HRBaseServiceHelper DEMREC_HELPER = new HRBaseServiceHelper("soecadm_demrec");

    private static final ActivityBillApplicationService ACTIVITY_BILL_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    /** 完成民主推荐 */
    public void complete(DynamicObject[] demrecs) {
        // The field name tells the activity service which value it reads on each bill to choose
        // between terminating and passing the task.
        ACTIVITY_BILL_SERVICE.batchCompleteTask(demrecs, "conclusion");
    }

    /** 保存一张民主推荐 */
    public void updateBill(DynamicObject demrec) {
        DEMREC_HELPER.updateOne(demrec);
    }

    /** 保存民主推荐 */
    public void updateBills(DynamicObject[] demrecs) {
        // Batch form of updateBill: all given bills are saved in one helper call.
        DEMREC_HELPER.update(demrecs);
    }
}
