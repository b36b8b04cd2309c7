/*
 * Save path for entered decisions. A meeting-time validator runs, every field of soecadm_discdeci
 * is loaded, the final decision is copied from the latest-met entry row before the transaction,
 * and inside it the bills are written through HRBaseServiceHelper. Unlike the finish and save
 * operations, it does no position-change handling.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.discdeci.DiscDeciMeetTimeValidator;

/**
 * @description：任免会表决
 */
public class DiscDeciInputSaveOp extends HRDataBaseOp implements DiscDeciSaveCommon {

	private static final Log LOG = LogFactory.getLog(DiscDeciInputSaveOp.class);

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new DiscDeciMeetTimeValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_discdeci"));
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);

		// Only valid bills get finaldecision set; invalid ones keep their stored value.
		handleCommonSave(e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new));
	}


	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);

		// Inside the transaction, every data entity of the operation is saved to soecadm_discdeci,
		// carrying the finaldecision set before it.
		HRBaseServiceHelper hrBaseServiceHelper = HRBaseServiceHelper.create("soecadm_discdeci");
		hrBaseServiceHelper.save(e.getDataEntities());
	}

}
