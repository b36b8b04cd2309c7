/*
 * Operation plugin that loads only activitystatus, operatestatus and appremregid for the bills it
 * acts on.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 * @description：任免会表决事
 */
public class DiscDeciInputOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().add("activitystatus");
		e.getFieldKeys().add("operatestatus");
		e.getFieldKeys().add("appremregid");
	}

}
