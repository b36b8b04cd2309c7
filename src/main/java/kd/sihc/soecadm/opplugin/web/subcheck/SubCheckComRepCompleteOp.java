/*
 * After the completion transaction, passes the operated records to batchThroughTask of the
 * activity bill service.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 奖惩信息核对-完成
 *
 */
public class SubCheckComRepCompleteOp extends HRCoreBaseBillOp {
    /**
     * Fetched once from ServiceFactory and shared by every instance of this operation.
     */
    private static final ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        activityBillCommonService.batchThroughTask(e.getDataEntities());
    }
}
