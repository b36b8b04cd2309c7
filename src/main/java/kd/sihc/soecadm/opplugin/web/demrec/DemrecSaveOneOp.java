/*
 * Saves demrec bills by passing them to DemrecDomainService.updateBills at the start of the
 * operation transaction. DemrecStatusValidator screens the entities first. onPreparePropertys
 * requests the same field set as DemrecSaveOp and DemrecEnterOp, without the demrectype fields.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.demrec.service.DemrecDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.demrec.DemrecStatusValidator;

/**
 * <p>
 * 保存操作：更新单据 - web
 **/
public class DemrecSaveOneOp extends HRCoreBaseBillOp {

    /**
     * Shared service instance resolved once from ServiceFactory.
     */
    private static final DemrecDomainService demrecDomainService = ServiceFactory.getService(DemrecDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DemrecStatusValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().add("activitystatus");
        args.getFieldKeys().add("appremregid");
        args.getFieldKeys().add("perpositionentity");
        args.getFieldKeys().add("instanceid");
        args.getFieldKeys().add("meetingtheme");
        args.getFieldKeys().add("meetingdate");
        args.getFieldKeys().add("meetinglocation");
        args.getFieldKeys().add("meetingpernum");
        args.getFieldKeys().add("meetingrecnum");
        args.getFieldKeys().add("meetingrecper");
        args.getFieldKeys().add("talkpernum");
        args.getFieldKeys().add("talkrecnum");
        args.getFieldKeys().add("talkrecper");
        args.getFieldKeys().add("conclusion");
        args.getFieldKeys().add("opinion");
    }

    /**
     * The service is called at the start of the transaction, whereas the complete operations call
     * it in beforeExecuteOperationTransaction.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // The whole array goes to updateBills in one call, so every bill of the batch is handled
        // together.
        DynamicObject[] dataEntities = args.getDataEntities();
        demrecDomainService.updateBills(dataEntities);
    }
}
