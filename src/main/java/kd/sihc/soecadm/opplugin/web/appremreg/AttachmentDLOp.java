/*
 * Adds AttachmentDLValidator to the attachment-download operation so its checks run before the
 * download, after any validators the base class adds.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.appremreg.AttachmentDLValidator;

/**
 * 任免信息登记-附件下载前校验
 */
public class AttachmentDLOp extends HRDataBaseOp {
    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new AttachmentDLValidator());
    }
}
