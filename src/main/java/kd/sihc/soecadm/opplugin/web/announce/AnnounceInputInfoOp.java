/*
 * Captures entered announcement person information; the only added behaviour is loading three
 * status and registration fields for later steps.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;

/**
 *录入公示人员信息
 */
public class AnnounceInputInfoOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		super.onAddValidators(e);
	}
	@Override
	public void onPreparePropertys(final PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// Without these keys, activity and operate status and the registration id would not be
		// loaded onto the entities.
		e.getFieldKeys().add("activitystatus");
		e.getFieldKeys().add("operatestatus");
		e.getFieldKeys().add("appremregid"); 
	}
}
