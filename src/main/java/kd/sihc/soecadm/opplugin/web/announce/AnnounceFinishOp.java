/*
 * Moves activity tasks forward once an announcement operation completes. The extra fields are
 * loaded first, and after the transaction step the whole batch of bills goes to the activity bill
 * service in a single call.
 */
package kd.sihc.soecadm.opplugin.web.announce;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.AnnounceConstants;

/**
 *公示完成，推进活动任务
 */
public class AnnounceFinishOp extends HRDataBaseOp implements AnnounceConstants {

	@Override
	public void onAddValidators(final AddValidatorsEventArgs e) {
		super.onAddValidators(e);
	}
	
	@Override
	public void onPreparePropertys(final PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// Announcer, announce date, status and registration fields are loaded so the entities
		// handed to later steps carry them.
		e.getFieldKeys().addAll(Arrays.asList("announcertype", "innerannouncer", "outerannouncer", "announcedate",
				"activitystatus", "operatestatus", "perpositionentity", "appremregid"));
		// The instance id under the position entry is added as a dotted key because the entry
		// alone would not bring it in.
		e.getFieldKeys().add("perpositionentity.instanceid");
	}

	/**
	 * A single service instance is shared by all invocations of this operation.
	 */
	private static final ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);
	
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);

        // The whole batch is passed in one call rather than per bill.
        activityBillCommonService.batchThroughTask(e.getDataEntities());
    }
}
