/*
 * Marks subset-check records as done and advances their tasks. The two validators run first. Then,
 * before the operation transaction, every record's activitystatus is set to DONE, the records are
 * written through SubCheckApplicationService, and they are passed to batchThroughTask.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.subcheck.SubCheckApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckStatusEnum;
import kd.sihc.soecadm.opplugin.validator.subcheck.SubCheckRequiredValidator;
import kd.sihc.soecadm.opplugin.validator.subcheck.SubCheckStatusValidator;

/**
 * 功能描述:子集核对-处理
 **/
public class SubCheckDoCheckOp extends HRDataBaseOp {

    private static final ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // Loads the fields the validators and the service calls below read from each record.
        args.getFieldKeys().add("appremregid");
        args.getFieldKeys().add("activitystatus");
        args.getFieldKeys().add("fullname");
        args.getFieldKeys().add("perpositionentity");
        args.getFieldKeys().add("instanceid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The parent's validators are not added, so only these two checks apply.
        args.addValidator(new SubCheckStatusValidator());
        args.addValidator(new SubCheckRequiredValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Status must be set before updateSubCheck so that the stored records are saved as
            // DONE.
            dataEntity.set("activitystatus", SubCheckStatusEnum.DONE.getValue());
        }
        SubCheckApplicationService.getInstance().updateSubCheck(dataEntities);
        // Runs after the update, so tasks advance only once the done status has been written.
        activityBillCommonService.batchThroughTask(dataEntities);
    }
}
