/*
 * Guards a batch bill save by adding the approval template text check, and then the bill status
 * check, after the base validators.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyStatusValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyTmpTxtValidator;

/**
 * 功能描述： 任免单据保存操作插件
 **/

public class DispatchBatchSaveOp extends HRCoreBaseBillOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // 干部审批任免表校验
        e.getValidators().add(new DispatchDraftApplyTmpTxtValidator());

        // 单据状态校验
        e.getValidators().add(new DispatchDraftApplyStatusValidator());

    }
}
