/*
 * Adds AppRemRecActivitySaveValidator to the base bill operation's validators, so saves are
 * checked by both sets of rules.
 */
package kd.sihc.soecadm.opplugin.web.appremrec;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.appremrec.AppRemRecActivitySaveValidator;

public class AppRemRecActivitySaveOP extends HRCoreBaseBillOp {


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new AppRemRecActivitySaveValidator());
    }

}
