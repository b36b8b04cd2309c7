/*
 * Operation plugin whose only added behaviour is loading every field of soecadm_discdeci; it adds
 * no validator and calls neither shared save helper.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * @description：任免会表决
 */
public class DiscDeciFinishVerifyOp extends HRDataBaseOp implements DiscDeciSaveCommon {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_discdeci"));
	}
}
