/*
 * Blocks enter, complete and save operations on motion bills based on each bill's activity status
 * and the status of its linked registration record. validate runs the parent checks first. It then
 * makes one batch query for the registration records and one for a per-registration boolean map,
 * both keyed by the bills' "appremregid" values, and walks the bills in order. Status "1" rejects
 * the three operations outright, and status "2" rejects them when the linked record has
 * appremstatus "D". A complete operation can also be rejected when the conclusion is "0" and the
 * map flag for the bill's registration is true.
 */
package kd.sihc.soecadm.opplugin.validator.motion;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.ObjectUtils;

public class MotionCommonValidator extends HRCoreBaseBillValidator {
    
    /**
     * Static fields, so every validator instance shares the two services fetched once from
     * ServiceFactory.
     */
    private static final AppRemRegQueryService        appRemRegQueryService        = ServiceFactory.getService(AppRemRegQueryService.class);
    private static final AppRemRegApplicationService appRemRegApplicationService = ServiceFactory.getService(AppRemRegApplicationService.class);

    @Override
    public void validate() {
        super.validate();

        String operateKey = getOperateKey();

    	//任免登记状态校验相关数据
        List<Long> appRemRegIds = Arrays.stream(getDataEntities())
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid")).collect(Collectors.toList());
        // Both lookups take the whole id list in one call, so the loop below runs no per-bill
        // queries.
        DynamicObject[] appRemRegInfos = appRemRegQueryService.getAppRemRegInfos(appRemRegIds);

        Map<Long, Boolean> containProCom = appRemRegApplicationService.isContainProCom(appRemRegIds);
        
        for (ExtendedDataEntity extendedData : getDataEntities()) {
        	DynamicObject dataEntity = extendedData.getDataEntity();

            String activityStatus = dataEntity.getString("activitystatus");
            String motionConclusion = dataEntity.getString("motionconclusion");
            long appRemRegId = dataEntity.getLong("appremregid");
            // Bills whose status is neither "1" nor "2", null included, skip both status checks
            // and reach only the conclusion check.
            if ("1".equals(activityStatus)) {
                // "enter" must match the key exactly, while complete and save match any key
                // containing them, so a key such as "batchcomplete" takes the second branch; those
                // two messages substitute the operation name, and the save message has fixed text.
                if ("enter".equals(operateKey)) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许%s。", "MotionCommonValidator_3", "sihc-soecadm-opplugin", getOperationName()));
                } else if (operateKey.contains("complete")) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许%s。",  "MotionCommonValidator_4", "sihc-soecadm-opplugin", getOperationName()));
                } else if (operateKey.contains("save")) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许保存。",  "MotionCommonValidator_5", "sihc-soecadm-opplugin"));
                }
            } else if ("2".equals(activityStatus)) {
                // Every registration record is scanned for each bill, so a bill gets one message
                // for each matching record with status "D".
                for (DynamicObject appRemRegInfo : appRemRegInfos) {
                    long appRemRegInfoId = appRemRegInfo.getLong("id");
                    if (appRemRegId == appRemRegInfoId) {
                        String appRemStatus = appRemRegInfo.getString("appremstatus");
                        if ("D".equals(appRemStatus)) {
                            if ("enter".equals(operateKey)) {
                                addFatalErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。",  "MotionCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
                            } else if (operateKey.contains("complete")) {
                                addFatalErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。",  "MotionCommonValidator_1", "sihc-soecadm-opplugin", getOperationName()));
                            } else if (operateKey.contains("save")) {
                                addFatalErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法保存。", "MotionCommonValidator_2", "sihc-soecadm-opplugin"));
                            }
                        }
                    }
                }
            }
            //干部任免已完成发文，不允许终止
            if(!getFalseDataEntities().contains(extendedData) && operateKey.contains("complete")){
                // Bills already listed by getFalseDataEntities are skipped; for example, with
                // conclusion "0" and a map of {100: true}, a bill with appremregid 100 gets the
                // fatal message.
                if ("0".equals(motionConclusion) && ObjectUtils.isNotEmpty(containProCom) && containProCom.get(appRemRegId)){
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("干部任免已完成发文，无法终止。",  "MotionCommonValidator_6", "sihc-soecadm-opplugin"));
                }
            }
        }
    }
}
