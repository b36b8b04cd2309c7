/*
 * Adds PubPerInputValidator to the operation, with no other behaviour beyond the base operation.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.publication.PubPerInputValidator;

/**
 *  @Description 被公示人员录入操作插件
 */
public class PubPerInputOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Added after the base validators, so it runs alongside whatever the parent registers.
        args.addValidator(new PubPerInputValidator());
    }

}
