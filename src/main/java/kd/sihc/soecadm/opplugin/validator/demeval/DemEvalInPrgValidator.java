/*
 * Allows an operation on democratic evaluation tasks only while their evaltaskstatus is "2". Tasks
 * are reloaded by id in one batch query, and each selected entity is matched to its stored record
 * by id before the status is compared. Any other status adds an error naming the current
 * operation.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalQueryServiceImpl;

/**
 * 民主测评 进行中状态校验器
 */
public class DemEvalInPrgValidator extends HRDataBaseValidator {

	/**
	 * Built the same way as the deletion validator's service: directly, and shared statically.
	 */
	private final static IDemEvalQueryService demEvalQueryService = new DemEvalQueryServiceImpl();
	
	@Override
	public void validate() {
		super.validate();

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
			// The status comes from the stored record found by id, so any unsaved status on the
			// submitted entity is ignored.
			String evaltaskStatus = selDemEval.getString("evaltaskstatus");
			// 仅进行中的测评任务允许%s
			if(!"2".equals(evaltaskStatus)) {
				// The localized template contains %s, which String.format fills with the operation
				// name.
				addErrorMessage(extendedData, String.format(
						ResManager.loadKDString("仅进行中的测评任务允许%s。", "DemEvalInPrgValidator_0", "sihc-soecadm-opplugin",
								new Object[0])  ,
						 		getOperationName()));
			}
		}
		
	}
	
}
