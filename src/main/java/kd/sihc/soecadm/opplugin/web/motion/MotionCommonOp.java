/*
 * Shared plugin for motion and motion-roster operations. It adds the common validator and lets the
 * domain service add required fields. After the transaction it completes the bills, but only for
 * completing operations.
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
 * @Description 动议和动议名册-提交、确认、完成
 */
public class MotionCommonOp extends HRCoreBaseBillOp {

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
        String operationKey = args.getOperationKey();
        // This is a substring test: any key containing complete, such as batch_complete or
        // single_complete, triggers completion, and every other key does nothing extra after the
        // transaction.
        if(operationKey.contains("complete")){
            //完成动议/动议名册
            motionDomainService.completeMotions( args.getDataEntities());
        }
    }
}
