/*
 * Finishes a discussion-decision bill in three stages around the transaction. Before it, and only
 * when the option fromBillView is "1", valid bills get position-change handling and a final
 * decision taken from their latest-met entry row. Inside it, the perpositionentity rows of all
 * bills update position info. After it, bills whose finaldecision is "1" release their workflow
 * task and refresh appointment records from generated position names, while bills with "2" have
 * their task terminated.
 */
package kd.sihc.soecadm.opplugin.web.discdeci;

import com.google.common.base.Stopwatch;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.discdeci.DiscDeciMeetTimeValidator;

/**
 * @description：任免会表决事
 */
public class DiscDeciFinishOp extends HRDataBaseOp implements DiscDeciSaveCommon {

	private static final Log LOG = LogFactory.getLog(DiscDeciFinishOp.class);

    /**
     * Created once when the class loads, through the soebs ServiceFactory, and shared by every
     * instance.
     */
    private static final AppRemRegService appRemRegService = ServiceFactory.getService(AppRemRegService.class);

    private static final AppRemRecApplicationService appRemRecService = ServiceFactory.getService(AppRemRecApplicationService.class);

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new DiscDeciMeetTimeValidator());
	}

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		super.onPreparePropertys(e);
		// Every field is loaded so later steps can read entryentity, perpositionentity,
		// finaldecision and appremregid.
		e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_discdeci"));
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);

		//表单操作处理
		if(isFromBillView()) {
			// Only bills that passed validation are processed here. Position change runs before
			// the final decision is derived.
			DynamicObject[] dynamicObjects = e.getValidExtDataEntities().stream().map(ExtendedDataEntity::getDataEntity).toArray(DynamicObject[]::new);
			handlePositionChange(dynamicObjects);
			handleCommonSave(dynamicObjects);
		}
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);

        // 设置拟任免人员调整岗位原任职岗位相关字段值
        Stopwatch watch = Stopwatch.createStarted();
        // Rows from every bill's perpositionentity are flattened into one list, so the update runs
        // as a single call: two bills with 3 and 2 rows give one call with 5 rows. The stopwatch
        // times only this call, for the log.
        AppRemRegApplicationService appRemRegApplicationService = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(AppRemRegApplicationService.class);
        appRemRegApplicationService.updateAppPositionInfo(Arrays.stream(e.getDataEntities())
			.map(dynamicObject -> dynamicObject.getDynamicObjectCollection("perpositionentity"))
			.flatMap(Collection::stream).collect(Collectors.toList()));
        watch.stop();
        LOG.info("DiscDeciFinishOp execute update PositionInfo cost: {}", watch);
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);

		// If the bill-view path did not set finaldecision, the stored value decides. Values other
		// than "1" and "2" fall into neither list and leave the workflow untouched.
		Stopwatch innerWatch = Stopwatch.createStarted();

		// 处理通过
		List<DynamicObject> passDOList = Arrays.stream(e.getDataEntities())
				.filter(dy -> HRStringUtils.equals("1", dy.getString("finaldecision")))
			    .collect(Collectors.toList());
		if(!CollectionUtils.isEmpty(passDOList)){
			// 放流程
			ACTIVITY_BILL_COMMON_SERVICE.batchThroughTask(passDOList.toArray(new DynamicObject[0]));
			// Position names are generated for the passed bills' appremregids with the flag true.
			// Each resulting id-to-names entry then updates the matching appointment record.
			List<Long> appremregids = passDOList.stream().map(pass -> pass.getLong("appremregid")).collect(Collectors.toList());
			Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(appremregids, true);
			nameMaps.forEach(appRemRecService::updateByAppRemReg);
		}

		// 处理不通过
		List<DynamicObject> notPassDOList = Arrays.stream(e.getDataEntities())
				.filter(dy -> HRStringUtils.equals("2", dy.getString("finaldecision")))
			    .collect(Collectors.toList());
		if(!CollectionUtils.isEmpty(notPassDOList)){
			// 终止流程
			ACTIVITY_BILL_COMMON_SERVICE.batchTerminateTask(notPassDOList.toArray(new DynamicObject[0]));
		}

		// The logged time covers both the release branch and the termination branch.
		innerWatch.stop();
		LOG.info("DiscDeciFinishOp execute workflow change cost:{}", innerWatch);

	}

	private boolean isFromBillView(){
		// If the variable is absent, or holds any value other than "1", the result is false, so
		// callers that set no option skip both pre-transaction steps.
		if(getOption().containsVariable("fromBillView")){
			String fromBillView = getOption().getVariableValue("fromBillView");
			return HRStringUtils.equals(fromBillView, "1");
		}
		return false;
	}

	/**
	 * Declared after the methods, but as a static field it is initialised when the class loads,
	 * before any hook runs. It comes from the soecadm ServiceFactory, unlike the two service
	 * fields above.
	 */
	private static final ActivityBillApplicationService ACTIVITY_BILL_COMMON_SERVICE = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(ActivityBillApplicationService.class);

}
