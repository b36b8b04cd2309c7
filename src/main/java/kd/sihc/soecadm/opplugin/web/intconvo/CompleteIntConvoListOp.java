/*
 * Completes interview bills from a list. Each bill must pass the shared interview validator, and
 * the fields the domain service declares are loaded. Once the transaction ends, every bill in the
 * operation is handed to completeIntConvos, whatever the operation key.
 */
package kd.sihc.soecadm.opplugin.web.intconvo;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.intconvo.service.IntConvoDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.intconvo.IntConvoCommonValidator;

public class CompleteIntConvoListOp extends HRCoreBaseBillOp {
    private static final IntConvoDomainService intConvoDomainService = ServiceFactory.getService(IntConvoDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new IntConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        intConvoDomainService.intConvoOpAddField(args);
    }

    /**
     * Unlike IntConvoCommonOp, no key check is made here, so any operation bound to this plugin
     * completes the bills.
     */
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        this.intConvoDomainService.completeIntConvos(args.getDataEntities());
    }
}
