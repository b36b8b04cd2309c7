/*
 * Completes motion bills from the list view. It adds the shared motion validator and lets the
 * domain service add the fields it needs loaded. After the operation's transaction, every
 * processed entity goes to completeMotions whatever the operation key is.
 */
package kd.sihc.soecadm.opplugin.web.motion;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.motion.service.MotionDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.motion.MotionCommonValidator;

/**
 * @Description 动议列表-完成
 */
public class CompleteMotionListOp extends HRCoreBaseBillOp {

    /**
     * Looked up once when the class loads and shared by every instance of this plugin.
     */
    private static final MotionDomainService motionDomainService = ServiceFactory.getService(MotionDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new MotionCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        motionDomainService.motionOpAddFields(args);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        //完成动议/动议名册
        motionDomainService.completeMotions( args.getDataEntities());
    }
}
