/*
 * Passes tasks in bulk when the batchthrough operation runs. The work happens in
 * beforeExecuteOperationTransaction, after the base class hook and before the operation's own
 * transaction. All selected records go to the activity bill service in one call, and an empty
 * selection skips the service.
 */
package kd.sihc.soecadm.opplugin.web.activity;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class ActivityBillThroughOp extends HRDataBaseOp {
    /**批量通过任务
     * */
    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE= ServiceFactory.getService(ActivityBillApplicationService.class);
    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        final String operationKey = args.getOperationKey();
        // Any other operation key bound to this plugin runs only the base class hook.
        if(HRStringUtils.equals("batchthrough",operationKey)){
            final DynamicObject[] dataEntities = args.getDataEntities();
            batchThroughTask(dataEntities);
        }
    }



    private void batchThroughTask(DynamicObject[] dataEntities){
        // A null or empty array means nothing was selected, so the service is not called.
        if(dataEntities != null && dataEntities.length>0){
            ACTIVITY_BILL_APPLICATION_SERVICE.batchThroughTask(dataEntities);
        }
    }

}
