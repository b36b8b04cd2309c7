/*
 * Plain save for demrec bills. DemrecStatusValidator checks each entity, and onPreparePropertys
 * loads the status, linked-record, meeting, talk, conclusion and opinion fields. Unlike
 * DemrecSaveOneOp, it makes no DemrecDomainService call.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;
import kd.sihc.soecadm.opplugin.validator.demrec.DemrecStatusValidator;

/**
 * <p>
 * 保存操作
 **/
public class DemrecSaveOp extends HRCoreBaseBillOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // Entities rejected here are dropped before the save continues.
        args.addValidator(new DemrecStatusValidator());
    }

    @ExcludeGeneratedReport
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // The list matches DemrecEnterOp and DemrecSaveOneOp; a field read later but missing from
        // it would not be loaded on the entities.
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

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
    }
}
