/*
 * Shared operation for interview bills: it adds the common interview validator and the domain
 * service's fields, and after the transaction it completes the bills when the operation key
 * contains complete.
 */
package kd.sihc.soecadm.opplugin.web.intconvo;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.intconvo.service.IntConvoDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.intconvo.IntConvoCommonValidator;

public class IntConvoCommonOp extends HRCoreBaseBillOp {
    private static final IntConvoDomainService intConvoDomainService = ServiceFactory.getService(IntConvoDomainService.class);

    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new IntConvoCommonValidator());
    }

    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        this.intConvoDomainService.intConvoOpAddField(args);
    }

    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // This is a substring test, not equality: keys such as single_complete or batch_complete
        // both match, while a key without that text, such as save, leaves the bills untouched.
        if (operationKey.contains("complete")) {
            this.intConvoDomainService.completeIntConvos(args.getDataEntities());
        }

    }

}
