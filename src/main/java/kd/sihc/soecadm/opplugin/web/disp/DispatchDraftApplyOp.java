/*
 * Registers the common activity-bill validator and then the draft-apply validator, after declaring
 * activitystatus, appremregid and operatestatus for loading.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.opplugin.validator.activity.ActivityBillCommonValidator;
import kd.sihc.soecadm.opplugin.validator.disp.DispatchDraftApplyValidator;

/**
 * 调配申请单提交操作
 */
public class DispatchDraftApplyOp extends HRCoreBaseBillOp {
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("activitystatus");
        e.getFieldKeys().add("appremregid");
        e.getFieldKeys().add("operatestatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        // 通用校验
        e.getValidators().add(new ActivityBillCommonValidator());
        e.getValidators().add(new DispatchDraftApplyValidator());
    }
}
