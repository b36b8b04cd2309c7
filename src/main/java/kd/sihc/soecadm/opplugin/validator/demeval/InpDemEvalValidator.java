/*
 * Checks democratic evaluation person records before an operation. Records are reloaded by id in
 * one query, each selected entity is paired with its stored record, and that record's
 * activitystatus decides the outcome. Status "2" adds the terminated-registration message, status
 * "1" or "3" adds the pending-only message, and any other status passes.
 */
package kd.sihc.soecadm.opplugin.validator.demeval;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;

/**
 * 民主测评人员状态校验器
 */
public class InpDemEvalValidator extends HRDataBaseValidator {

	/**
	 * The person query service is built directly and shared across instances.
	 */
	private final static IDemEvalPerQueryService demEvalPerQueryService = new DemEvalPerQueryServiceImpl();

	@Override
	public void validate() {
		super.validate();

		List<Long> idList = Arrays.stream(getDataEntities())
				.map(extendedData -> {
					DynamicObject dataEntity = extendedData.getDataEntity();
					return dataEntity.getLong("id");
				})
				.collect(Collectors.toList());

		// One batch lookup covers all selected ids.
		List<DynamicObject> demEvalPerList = demEvalPerQueryService.getDemEvalPerByIdList(idList);
		for (ExtendedDataEntity extendedData : getDataEntities()) {
			DynamicObject dataEntity = extendedData.getDataEntity();
			DynamicObject selDemEvalPer = demEvalPerList
					.stream()
					.filter(demEvalPer -> demEvalPer.getLong("id") == dataEntity.getLong("id"))
					.findFirst()
					.orElseGet(null);
			String activityStatus = selDemEvalPer.getString("activitystatus");

			// Status "2" and the "1"/"3" case exclude each other, so each record gets at most one
			// message.
			if ("2".equals(activityStatus)) {
				// 任免登记已终止，无法%s。
				addErrorMessage(extendedData,
						ResManager.loadKDString("任免登记已终止，无法%s。", "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin",
								getOperationName()));
			}

			// The pending-only template is localized first and then formatted with the operation
			// name.
			if ("1".equals(activityStatus) || "3".equals(activityStatus)) {
				// 仅待处理的单据允许%s。
				addErrorMessage(extendedData,
						String.format(
								ResManager.loadKDString("仅待处理的单据允许%s。", "CommonErrorMsgUtils_0", "sihc-soecadm-opplugin",
										new Object[0])  ,
								getOperationName()));
			}
		}

	}

}
