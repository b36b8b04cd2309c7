/*
 * Guards a batch bill submit. onPreparePropertys loads the fields the validators read, and
 * onAddValidators adds four checks: two on the approval template text and two on bill status, one
 * for non-OA bills and one for OA bills.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyStatusOAValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyStatusValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxt4SubmitValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxtValidator;

/**
 * 功能描述： 任免提交操作插件
 **/

public class DispatchBatchSubmitOp extends HRCoreBaseBillOp {


    /**
     * 加载校验器所需的字段
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        // A field a validator reads must be loaded here, or it is absent from the bills being
        // checked.
        super.onPreparePropertys(eventArgs);

        //任免流程单中的干部审批任免表
        eventArgs.getFieldKeys().add("disptxt_tag");
        //外部消息登录审批属性
        eventArgs.getFieldKeys().add("outmsgexam");
        //外部消息OA审批属性
        eventArgs.getFieldKeys().add("outmsgoa");
        //任免流程单据状态
        eventArgs.getFieldKeys().add("dispbillstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // The base validators are kept, and the four below are added after them in this order.
        super.onAddValidators(e);

        //干部审批任免表校验
        e.getValidators().add(new DispatchDraftApplyTmpTxtValidator());

        //提交时的干部审批任免表校验
        e.getValidators().add(new DispatchDraftApplyTmpTxt4SubmitValidator());

        //单据状态校验
        e.getValidators().add(new DispatchDraftApplyStatusValidator());

        //OA 单据状态校验
        e.getValidators().add(new DispatchDraftApplyStatusOAValidator());

    }

}
