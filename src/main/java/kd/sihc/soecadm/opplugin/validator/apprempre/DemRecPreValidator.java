/*
 * Checks each democratic-recommendation document before the operation runs. The stored status of
 * all selected documents is loaded in one query by id. Then, for each document, the code compares
 * that stored status, requires at least one recommendation form, and walks the result entries and
 * their sub-entries for missing candidates or conclusions. Errors are attached to each document
 * through the base validator's message methods, so one document's failure does not stop checks on
 * the others.
 */
package kd.sihc.soecadm.opplugin.validator.apprempre;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.apprempre.DemRecPreQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;

/**
 * 民主推荐单据校验器
 */
public class DemRecPreValidator extends HRDataBaseValidator implements DemRecPreConstants {
    /**
     * Shared query service, used once per validate call to read stored status fields.
     */
    private static final DemRecPreQueryService DEMRECPRE_QUERY_SERVICE = ServiceFactory.getService(DemRecPreQueryService.class);

    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = getDataEntities();
        // Collects the ids of all selected documents so their saved state can be fetched in a
        // single query instead of one query per document.
        List<Object> idList = Arrays.stream(dataEntities).map(dataEntry -> {
            DynamicObject dataEntity = dataEntry.getDataEntity();
            return dataEntity.get("id");
        }).collect(Collectors.toList());

        QFilter idFilter = new QFilter("id","in",idList);
        // Only id and demrecstatus are loaded, and the status is read from storage rather than
        // from the submitted entity.
        DynamicObject[] demRecPres = DEMRECPRE_QUERY_SERVICE.queryDynamicObjectsWithPropertiesByFilters("id,demrecstatus", new QFilter[]{idFilter});

        for (ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();

            // When the query returns nothing, for example for documents that were never saved, the
            // status check is skipped for every document.
            if (HRArrayUtils.isNotEmpty(demRecPres)){
                // 仅A待处理的单据允许完成民主推荐
                List<DynamicObject> objectList = Arrays.stream(demRecPres).filter(dynamicObject ->
                        dynamicObject.getLong("id") == dataEntity.getLong("id")
                ).collect(Collectors.toList());

                // A document with no stored match passes. Otherwise only the first match is
                // compared, and any status other than "A" gets the pending-only error.
                if (CollectionUtils.isNotEmpty(objectList)){
                    if (!"A".equals(objectList.get(0).getString("demrecstatus"))){
                        addErrorMessage(extendedData,ResManager.loadKDString("仅待处理的单据允许完成民主推荐。",
                                "DemRecPreValidator_4", "sihc-soecadm-opplugin"));
                    }
                }
            }

            boolean typeMeet = dataEntity.getBoolean("demrectypemeet");
            boolean typeTalk = dataEntity.getBoolean("demrectypetalk");
            // When both form flags are false, meaning neither meeting nor talk is checked, a fatal
            // error is added.
            if (!typeMeet && !typeTalk) {
                // 请选择“民主推荐形式”
                addFatalErrorMessage(extendedData,ResManager.loadKDString("请选择“民主推荐形式”。",
                        "DemRecPreValidator_3", "sihc-soecadm-opplugin"));
            }

            DynamicObjectCollection resEntry = dataEntity.getDynamicObjectCollection("soecadm_recrescard");
            // A missing or empty result entry skips both the candidate check and the conclusion
            // check.
            if (!ObjectUtils.isEmpty(resEntry)) {
                boolean flag = true;
                for (DynamicObject object : resEntry) {
                    DynamicObjectCollection perEntry = object.getDynamicObjectCollection("rrecsubentry");

                    if (ObjectUtils.isEmpty(perEntry)) {
                        // 请选择会议推荐或谈话推荐人选。
                        addErrorMessage(extendedData,ResManager.loadKDString("请选择会议推荐或谈话推荐人选。",
                                "DemRecPreValidator_0", "sihc-soecadm-opplugin"));
                        // Stops at the first result row with no candidate sub-rows, so the
                        // missing-candidate message is added at most once and later result rows
                        // are not scanned for conclusions.
                        break;
                    } else {
                        // 推荐结果分录下，子分录各行的“结论”字段不能为空，只提示一次
                        if (flag) {
                            for (DynamicObject subEntryRow : perEntry) {
                                Object conclusion = subEntryRow.get("conclusion");
                                if (ObjectUtils.isEmpty(conclusion)) {
                                    // 请按要求填写“民主推荐结果”。
                                    addErrorMessage(extendedData, ResManager.loadKDString("请按要求填写“民主推荐结果”。",
                                            "DemRecPreValidator_2", "sihc-soecadm-opplugin"));
                                    flag = false;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
