/*
 * Save operation that, before the transaction, sets each valid bill's final decision from its
 * latest-met entry row. It adds no validator, loads no extra fields and does no position-change
 * handling.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description：任免会表决保存
 */
public class DiscDeciRecSaveOp extends HRDataBaseOp implements DiscDeciSaveCommon {

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);

		DynamicObject[] dynamicObjects = e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
		handleCommonSave(dynamicObjects);
	}

}
