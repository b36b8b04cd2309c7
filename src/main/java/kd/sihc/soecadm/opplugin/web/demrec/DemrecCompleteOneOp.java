/*
 * Completes demrec bills after first writing their current values back through the domain service.
 * onPreparePropertys requests the fields that the validator and the service read, and
 * onAddValidators registers DemrecCompleteValidator. beforeExecuteOperationTransaction takes the
 * entities that passed validation and hands one array to DemrecDomainService.updateBills and then
 * to complete, in that order.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.demrec.service.DemrecDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.demrec.DemrecCompleteValidator;

/**
 * <p>
 * 完成操作：先更新单据再完成 - web
 **/
public class DemrecCompleteOneOp extends HRCoreBaseBillOp {

    /**
     * Resolved once from ServiceFactory and shared by every instance of this plugin.
     */
    private static final DemrecDomainService demrecDomainService = ServiceFactory.getService(DemrecDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DemrecCompleteValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().add("activitystatus");
        args.getFieldKeys().add("operatestatus");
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
        args.getFieldKeys().add("demrectypemeet");
        args.getFieldKeys().add("demrectypetalk");
        // The dotted key loads instanceid on each perpositionentity row, separately from the
        // top-level instanceid key above.
        args.getFieldKeys().add("perpositionentity.instanceid");
        args.getFieldKeys().add("activityid");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        // Only entities that passed the validators are collected, so a bill rejected by
        // DemrecCompleteValidator is neither updated nor completed.
        DynamicObject[] dynamicObjects = e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
        // updateBills runs before complete, so complete receives the same objects after
        // updateBills has handled them; swapping the two calls changes what complete works on.
        demrecDomainService.updateBills(dynamicObjects);
        demrecDomainService.complete(dynamicObjects);
    }
}
