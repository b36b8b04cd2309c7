/*
 * Saves entered announcement person information. It checks announcement status with a validator,
 * loads the announcer and status fields, and writes the entities inside the operation's
 * transaction.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.constants.AnnounceConstants;
import kd.sihc.soecadm.opplugin.validator.announce.AnnounceStatusValidator;

/**
 *保存录入的公示人员信息
 */
public class AnnounceInputSaveOp extends HRDataBaseOp implements AnnounceConstants {

	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		// Status is checked here, before any save runs, unlike the plain input operation.
		e.addValidator(new AnnounceStatusValidator());
	}
	
	@Override
	public void onPreparePropertys(final PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// The fields loaded here match the ones the finish operation loads, so a save writes the
		// same set it later reads.
		e.getFieldKeys().addAll(Arrays.asList("announcertype", "innerannouncer", "outerannouncer", "announcedate",
				"activitystatus", "operatestatus", "perpositionentity", "appremregid"));
		e.getFieldKeys().add("perpositionentity.instanceid");
	}
	
	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		// The save happens inside the transaction, so it is part of that transaction's outcome.
		HRBaseServiceHelper.create("soecadm_announce").save(e.getDataEntities());
	}
}
