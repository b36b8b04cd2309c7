/*
 * Attaches the shared out-audit validator and the service's extra loaded fields to the operation.
 * After the transaction commits, it hands the saved entities to the service's completion step when
 * the operation key calls for it.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.impl.OutAuditApplicationService;
import kd.sihc.soecadm.opplugin.validator.outaudit.OutAuditCommonValidator;

public class OutAuditCommonOp extends HRDataBaseOp {

    /**
     * One service object, held statically and shared by every instance of this op.
     */
    private static final IOutAuditApplicationService outAuditApplicationService = new OutAuditApplicationService();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new OutAuditCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        outAuditApplicationService.addProperty(args);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // This is a substring test, so any key containing compl, such as one named complete,
        // triggers completion. Other keys end after the base hook.
        if (operationKey.contains("compl")) {
            outAuditApplicationService.completeOutAudit(args.getDataEntities());
        }

    }
}
