/*
 * Runs InvestigationSolutionValidatorField alone, without the business-data validator that the
 * completion operation also adds.
 */
package kd.sihc.soecadm.opplugin.web.investiprogramme;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.investiprogramme.InvestigationSolutionValidatorField;

/**
 * 调查方案-完结弹窗的字段校验操作插件
 */
public class InvestigationSolutionCompleteDialogOp extends HRCoreBaseBillOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new InvestigationSolutionValidatorField());
    }
}
