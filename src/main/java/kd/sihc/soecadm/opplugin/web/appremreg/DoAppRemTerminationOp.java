/*
 * Terminates a registration manually. It loads terminator, date, explanation and
 * perpositionentity, runs CheckTerminationValidator, and before the transaction has the
 * application service apply termination with TERMINATE_MANUAL to the first entity. Any exception
 * is logged and the operation is cancelled with a message that the process has no "terminate"
 * decision configured; the same message is shown for every exception type.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;
import kd.sihc.soecadm.opplugin.validator.appremreg.CheckTerminationValidator;

/**
 * 任免流程-终止
 */
public class DoAppRemTerminationOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(DoAppRemTerminationOp.class);
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE = ServiceFactory.getService(AppRemRegApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        evt.getFieldKeys().add("terminator");
        evt.getFieldKeys().add("terminationdate");
        evt.getFieldKeys().add("terminationexplain");
        // The termination fields and perpositionentity must be loaded so the service receives them
        // on the entity.
        evt.getFieldKeys().add("perpositionentity");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new CheckTerminationValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // Only the first data entity is terminated.
        DynamicObject appRemReg = args.getDataEntities()[0];
        try {
            // 去处理任免流程相关信息
            APP_REM_REG_APPLICATION_SERVICE.updateAppRemRegTermination(appRemReg, AppRemTerminateTypeEnum.TERMINATE_MANUAL);
        } catch (Exception exception) {
            // The class name is logged first, then the exception with its details.
            logger.error("kd.sihc.soecadm.opplugin.web.appremreg.DoAppRemTerminationOp");
            logger.error(exception);
            // Cancelling stops the operation, so the caller gets the message instead of a thrown
            // exception.
            args.setCancel(true);
            args.setCancelMessage(ResManager.loadKDString("任免流程未配置“终止”决策，请联系管理员。", "DoAppRemTerminationOp_0",
                    "sihc-soecadm-opplugin", new Object[0]));
        }
    }
}
