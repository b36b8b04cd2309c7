/*
 * Supports operations on pre-appointment talk bills. It adds to the field set the operation loads,
 * saves edited bills through a shared helper, and hands completion to the activity bill service.
 * The field additions go through the prepare-properties event args, so they apply to the bills
 * that the operation loads and later saves or completes.
 */
package kd.sihc.soecadm.business.domain.intconvo.service;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 任前谈话（soecadm_intconvo）领域服务：弹窗录入的谈话人 convoperson、谈话日期 convodate、地点 convoaddr、
 * 谈话情况 convosm、人员类别 percategory、被谈话人分录 convopersonentry（inconvoperson）与记录人 jconvoperson
 * 写回单据；完成时通过其任务。
 */
public class IntConvoDomainService {

    /**
     * One helper for the talk entity serves both save methods.
     */
    private static final HRBaseServiceHelper INT_CONVO_HELPER = new HRBaseServiceHelper("soecadm_intconvo");

    /**
     * The activity service is obtained once from the service factory and shared by all calls.
     */
    private static final ActivityBillApplicationService ACTIVITY_BILL_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    /** 任前谈话操作要读的字段：校验的状态与任免登记，完成的分录流程实例，弹窗写回的字段 */
    public void intConvoOpAddField(PreparePropertysEventArgs args) {
        // Each entry is listed together with its child fields, such as
        // perpositionentity.instanceid or convopersonentry.inconvoperson, so the nested values are
        // loaded along with their rows.
        args.getFieldKeys().addAll(Arrays.asList("activitystatus", "appremregid", "perpositionentity",
                "perpositionentity.appremid", "perpositionentity.instanceid", "convoperson", "convodate", "convoaddr",
                "convosm", "percategory", "convopersonentry", "convopersonentry.inconvoperson", "jconvoperson"));
    }

    /** 保存一张任前谈话 */
    public void updateIntConvoBill(DynamicObject intConvo) {
        INT_CONVO_HELPER.updateOne(intConvo);
    }

    /** 保存任前谈话 */
    public void updateIntConvoBills(DynamicObject[] intConvos) {
        // Batch form of the single save: one helper call stores every given bill.
        INT_CONVO_HELPER.update(intConvos);
    }

    /** 完成任前谈话 */
    public void completeIntConvos(DynamicObject[] intConvos) {
        // No conclusion field is passed here, so no bill's task is routed by a field value.
        ACTIVITY_BILL_SERVICE.batchThroughTask(intConvos);
    }
}
