/*
 * Prepares a bulk delete of publication batches by registering DelPubValidator and letting the
 * batch service add the properties it needs loaded. It defines no transaction hook of its own.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.opplugin.validator.publication.DelPubValidator;

/**
 * @description 批量删除发布批单据
 */
@Deprecated
public class DelPubListOp extends HRDataBaseOp {

    /**
     * Held statically and shared by every instance of this op.
     */
    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DelPubValidator());
    }

    @Override
    public void onPreparePropertys(final PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // 增加DynamicObject对象的参数
        pubBatApplicationService.addProperty(args);
    }
}
