/*
 * Handles the completion operation on investigation solutions. It first declares the fields that
 * the validators and activity services read. It then adds validators: the field-level validator
 * only when the "op_is_pop" option variable is absent, and the business-data validator in every
 * case. After the operation transaction it advances the workflow task for every entity in one
 * batch, and only then removes the plugged activity instances for the same entities.
 */
package kd.sihc.soecadm.opplugin.web.investiprogramme;

import java.util.Arrays;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.activity.ActivityPlugRemoveService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.investiprogramme.InvestigationSolutionValidatorBizData;
import kd.sihc.soecadm.opplugin.validator.investiprogramme.InvestigationSolutionValidatorField;

/**
 * 调查方案-完结操作插件
 */
public class InvestigationSolutionBillCompleteOp extends HRCoreBaseBillOp {
    /**
     * Resolved once when the class loads and shared by every instance of this plugin, unlike the
     * plug-remove service, which is looked up on each call.
     */
    private static final ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);

    /**
     * The validators and the activity services use these keys, including the entry fields of
     * perpositionentity, so dropping one can leave a value they need unloaded.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        /*校验时需要的字段*/
        /* 调查类型 */
        e.getFieldKeys().add("invmethodoption");
        /* 开始时间 */
        e.getFieldKeys().add("invstartdate");
        /* 结束时间 */
        e.getFieldKeys().add("invenddate");
        /* 调查地点 */
        e.getFieldKeys().add("invlocation");
        /* 调查负责人 */
        e.getFieldKeys().add("invleader");
        /* 调查组成员 */
        e.getFieldKeys().add("invmember");
        /* 公示说明 */
        e.getFieldKeys().add("releasepreview");
        /* 任务状态 */
        e.getFieldKeys().add("activitystatus");
        /* 最后一次申请登记Id */
        e.getFieldKeys().add("appremregid");
        /* 运作状态 */
        e.getFieldKeys().add("operatestatus");
        /* 关联任职记录ID */
        e.getFieldKeys().add("perpositionentity.instanceid");
        /* 干部申请登记Id */
        e.getFieldKeys().add("perpositionentity.appremid");
    }


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The option belongs to the current operation call, so the same plugin validates
        // differently depending on whether the caller set "op_is_pop".
        OperateOption option = this.getOption();
        // 如果非单据上完结操作(字段校验)
        if (!option.containsVariable("op_is_pop")) {
            // Added only when the operation is not run from the pop-up, so a pop-up call is
            // checked by the business-data validator alone.
            e.addValidator(new InvestigationSolutionValidatorField());
        }
        // 完结校验
        e.addValidator(new InvestigationSolutionValidatorBizData());
    }

    /**
     * 流程自动流转
     *
     * @param e
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        // Tasks are pushed through before plug removal; Arrays.asList wraps the same entity array
        // without copying it.
        activityBillCommonService.batchThroughTask(e.getDataEntities());
        ActivityPlugRemoveService plugRemoveService = ServiceFactory.getService(ActivityPlugRemoveService.class);
        plugRemoveService.invPlugRemoveActivityIns(Arrays.asList(e.getDataEntities()));
    }
}
