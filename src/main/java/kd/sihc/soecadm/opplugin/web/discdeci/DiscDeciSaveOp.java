/*
 * Save operation that checks meeting time, then before the transaction runs position-change
 * processing and derives the final decision from the latest-met entry row for each valid bill. It
 * loads no extra fields.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.opplugin.validator.discdeci.DiscDeciMeetTimeValidator;

/**
 * @description：任免会表决事
 */
public class DiscDeciSaveOp extends HRDataBaseOp implements DiscDeciSaveCommon {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new DiscDeciMeetTimeValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);

		DynamicObject[] dynamicObjects = e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		// Position change precedes the decision copy, the same order as in the finish operation.
		handlePositionChange(dynamicObjects);
		handleCommonSave(dynamicObjects);
	}

}
