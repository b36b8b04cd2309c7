/*
 * Supports motion bill operations. It declares the fields an operation must load, saves edited
 * bills through a shared helper, and hands completion to the activity bill service together with
 * the conclusion field, so that each bill's task is routed by that value.
 */
package kd.sihc.soecadm.business.domain.motion.service;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 动议（soecadm_motion）领域服务：录制的会议主题、日期、参会人 participant、同意日期，动议结论
 * motionconclusion 与意见、推荐来源、参考与推荐理由写回单据；完成时动议结论为“0”（终止）的终止其任务，其余通过。
 */
public class MotionDomainService {

    /**
     * One helper for the motion entity serves both save methods.
     */
    private static final HRBaseServiceHelper MOTION_HELPER = new HRBaseServiceHelper("soecadm_motion");

    private static final ActivityBillApplicationService ACTIVITY_BILL_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    /** 动议操作要读的字段：校验的状态、结论与任免登记，完成的分录流程实例，录制写回的字段 */
    public void motionOpAddFields(PreparePropertysEventArgs args) {
        // participant is a multi-select field, so both the field and its fbasedataid child are
        // listed; per-entry ids are listed with their entry prefix.
        args.getFieldKeys().addAll(Arrays.asList("activitystatus", "appremregid", "perpositionentity",
                "perpositionentity.appremid", "perpositionentity.instanceid", "meetingtheme", "meetingdate",
                "participant", "participant.fbasedataid", "agreedate", "motionconclusion", "motionopinion",
                "recommedsrc", "reference", "recommendreason"));
    }

    /** 保存一张动议 */
    public void updateMotionBill(DynamicObject motion) {
        MOTION_HELPER.updateOne(motion);
    }

    /** 保存动议 */
    public void updateMotionBills(DynamicObject[] motions) {
        // Batch form: one update call covers all given bills.
        MOTION_HELPER.update(motions);
    }

    /** 完成动议 */
    public void completeMotions(DynamicObject[] motions) {
        // motionconclusion names the field that the activity service reads on each bill to decide
        // between terminating and passing its task.
        ACTIVITY_BILL_SERVICE.batchCompleteTask(motions, "motionconclusion");
    }
}
