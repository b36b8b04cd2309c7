/*
 * Validates batch publication bills through the person records listed in each bill's "per_entity"
 * rows. For each bill, validate queries those records by their "pubperid" values and classifies
 * each record by activity status. It then reports the ids of the records that passed as the
 * validation's success ids.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

import org.apache.commons.collections4.CollectionUtils;

public class PubBatCommonValidator extends HRDataBaseValidator {

	/**
	 * Created directly instead of through ServiceFactory, and shared by all instances.
	 */
	private static final IPubQueryService pubQueryService = new PubQueryService();
	
	@Override
	public void validate() {
		super.validate();

        // Collected over all entities, so the success ids passed on hold those of every entity.
        List<Object> successIdList = new ArrayList<Object>();
        for (ExtendedDataEntity extendedData : getDataEntities()) {
        	DynamicObject dataEntity = extendedData.getDataEntity();

			DynamicObjectCollection pubPerEntryList = dataEntity.getDynamicObjectCollection("per_entity");		
			List<Long> pubPerIdList = pubPerEntryList.stream().map(pubPerEntry->pubPerEntry.getLong("pubperid")).collect(Collectors.toList());
			// One query per bill, covering only that bill's entry rows.
			List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(pubPerIdList);

			pubPerList.forEach(pubPer->{
				String activityStatus = pubPer.getString("activitystatus");
				// "2" adds a non-fatal error and "1" a fatal one; every other status, null
				// included, counts as passing, and that record's id is kept.
				if ("2".equals(activityStatus)) {
	            	addErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。", "ComplConvoValidator_0", "sihc-soecadm-opplugin", getOperationName()));	
				} else if ("1".equals(activityStatus)) {
					addFatalErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待录入的单据允许%s。", "PubBatCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
				} else {
					successIdList.add(pubPer.getLong("id"));
				}
			});

			// Success is set again after each bill that has any passing id; for example, bill A
			// passing id 10 and bill B passing id 11 leaves [10, 11] as the final success list.
			if(CollectionUtils.isNotEmpty(successIdList)){
				//支持批量提交，把成功的ID传递出去
				getValidateResult().setSuccess(true);
				getValidateResult().setSuccessPkIds(successIdList);
            }


        }
	}

}
