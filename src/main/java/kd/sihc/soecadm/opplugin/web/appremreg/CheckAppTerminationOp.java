/*
 * Checks whether a registration can be terminated by loading appremstatus and validstatus and
 * adding CheckTerminationValidator; it has no hook that changes data.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.appremreg.CheckTerminationValidator;

/**
 * 任免-校验是否能终止
 */
public class CheckAppTerminationOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("appremstatus");
        evt.getFieldKeys().add("validstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new CheckTerminationValidator());
    }
}
