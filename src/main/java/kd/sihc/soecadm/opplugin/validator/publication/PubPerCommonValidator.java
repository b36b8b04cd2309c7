/*
 * Rejects operations on publication person bills whose stored record has activity status "1", "2"
 * or "3". validate fetches the stored records for all bill ids in one query and checks each bill
 * against its matching record, not against the bill's own fields.
 */
package kd.sihc.soecadm.opplugin.validator.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

public class PubPerCommonValidator extends HRDataBaseValidator {

	private static final IPubQueryService pubQueryService = new PubQueryService();
	
	@Override
	public void validate() {
		super.validate();

		// 任信息维护相关数据
		List<Long> idList = Arrays.stream(getDataEntities())
				.map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("id")).collect(Collectors.toList());
		// A single batch query, so the loop does no per-bill lookups.
		List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(idList);

        for (ExtendedDataEntity extendedData : getDataEntities()) {
        	DynamicObject dataEntity = extendedData.getDataEntity();

        	// The first stored record with the same id is the one checked.
        	DynamicObject selPubPer = pubPerList.stream().filter(pubPer -> pubPer.getLong("id") == dataEntity.getLong("id"))
					.findFirst().orElseGet(() -> null);

            String activityStatus = selPubPer.getString("activitystatus");
            if ("2".equals(activityStatus)) {
            	addFatalErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。", "PubPerCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
            } 
            // The two checks are separate ifs, but a status can match only one of them, so each
            // bill gets at most one fatal message.
            if ("1".equals(activityStatus) || "3".equals(activityStatus)){
            	addFatalErrorMessage(extendedData, String.format(ResManager.loadKDString("仅待录入的单据允许%s。", "PubBatCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
            } 

        }
	}

}
