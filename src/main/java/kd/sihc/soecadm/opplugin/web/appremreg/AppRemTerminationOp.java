/*
 * Adds appremregid and appremstatus to the fields loaded for the termination operation. Its
 * before-transaction hook reads the entities and the operation key but changes no data for
 * "termination" or any other key.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;

/**
 * 任免流程-终止
 */
public class AppRemTerminationOp extends HRDataBaseOp {

    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE
            = ServiceFactory.getService(AppRemRegApplicationService.class);
    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE
            = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Without these keys the fields would not be loaded on the entities passed to later hooks
        // of this operation.
        evt.getFieldKeys().add("appremregid");
        evt.getFieldKeys().add("appremstatus");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        args.getDataEntities();
        String operationKey = args.getOperationKey();
        if (HRStringUtils.equals("termination", operationKey)) {
        }
    }
}
