/*
 * Guards deletion of democratic evaluation tasks. All selected tasks are reloaded by id in one
 * query, and each submitted entity is paired with its stored record by id. Two independent checks
 * then run on that stored record, so one task can collect both errors: the current user must be
 * its last modifier, and its evaltaskstatus must be "1".
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 民主测评 删除校验器
 */
public class DemEvalDelValidator extends HRDataBaseValidator {

	/**
	 * The query service is constructed directly rather than through ServiceFactory, and is shared
	 * by all instances.
	 */
	private final static IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();
	
	@Override
	public void validate() {
		super.validate();

		// Ids of all selected entities, used for the single batch query.
		List<Long> idList = Arrays.stream(getDataEntities())
				.map(extendedData -> {
					DynamicObject dataEntity = extendedData.getDataEntity();
					return dataEntity.getLong("id");
				})
				.collect(Collectors.toList());
		
		List<DynamicObject> demEvalList = demEvalQueryService.getDemEvalByIdList(idList);
		for (ExtendedDataEntity extendedData : getDataEntities()) {
			DynamicObject dataEntity = extendedData.getDataEntity();
			DynamicObject selDemEval = demEvalList
				.stream()
				.filter(demEval -> demEval.getLong("id")==dataEntity.getLong("id"))
				.findFirst()
				.orElseGet(null);
			
			// 操作人：仅修改人为本人的单据允许%s
			if(UserServiceHelper.getCurrentUserId() != selDemEval.getLong("modifier.id")) {
				// Compares the current user id with the stored modifier.id. The localized template
				// is then formatted with the operation name.
				addErrorMessage(extendedData, String.format(
						ResManager.loadKDString("仅修改人为本人的单据允许%s。", "DemEvalDelValidator_1", "sihc-soecadm-opplugin",
								new Object[0])  ,
						 		getOperationName()));
			}
			
			//仅暂存的测评任务允许%s
			String evaltaskStatus = selDemEval.getString("evaltaskstatus");
			// This status check runs whatever the outcome of the modifier check.
			if(!"1".equals(evaltaskStatus)) {
				addErrorMessage(extendedData, String.format(
						ResManager.loadKDString("仅暂存的测评任务允许%s。", "DemEvalDelValidator_0", "sihc-soecadm-opplugin",
								new Object[0])  ,
						 		getOperationName()));
			}
		}
	}
	
}
