/*
 * Loads the registration record for each bill's appremregid in one batch query, then checks every
 * bill against two rules. A bill whose matching registration has appremstatus "D" gets an ordinary
 * error. A bill whose own activitystatus is "1" gets a fatal error. The message chosen for each
 * rule depends on the operation key: an exact "enter", a key containing "complete", or a key
 * containing "save". Any other key adds no message.
 */
package kd.sihc.soecadm.opplugin.validator.intconvo;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class IntConvoCommonValidator extends HRCoreBaseBillValidator {

    /**
     * Fetched once when the class loads and shared by every validation run.
     */
    private static final AppRemRegQueryService appRemRegQueryService = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();
        String operateKey = this.getOperateKey();
        // Collects every referenced id up front so a single query serves the whole batch instead
        // of one query per bill.
        List<Long> appRemRegIds = Arrays.stream(getDataEntities()).map(extendedData -> extendedData.getDataEntity().getLong("appremregid")).collect(Collectors.toList());
        DynamicObject[] appRemRegInfos = appRemRegQueryService.getAppRemRegInfos(appRemRegIds);
        for (ExtendedDataEntity extendedData : getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String activityStatus = dataEntity.getString("activitystatus");
            long appRemRegId = dataEntity.getLong("appremregid");
            // Scans every loaded record for each bill. A bill whose id matches no record is left
            // out of the termination check and gets no message from it.
            for (DynamicObject appRemRegInfo : appRemRegInfos) {
                long appRemRegInfoId = appRemRegInfo.getLong("id");
                if (appRemRegId == appRemRegInfoId) {
                    String appRemStatus = appRemRegInfo.getString("appremstatus");
                    if ("D".equals(appRemStatus)) {
                        // The branch order decides the message: "enter" must match exactly, and a
                        // key containing both "complete" and "save" takes the "complete" message.
                        if ("enter".equals(operateKey)) {
                            addErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。", "IntConvoCommonValidator_0", "sihc-soecadm-opplugin", getOperationName()));
                        } else if (operateKey.contains("complete")) {
                            addErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法%s。", "IntConvoCommonValidator_1", "sihc-soecadm-opplugin", getOperationName()));
                        } else if (operateKey.contains("save")) {
                            addErrorMessage(extendedData, ResManager.loadKDString("任免登记已终止，无法保存。", "IntConvoCommonValidator_2", "sihc-soecadm-opplugin"));
                        }
                    }
                }
            }
            // This check runs whatever the termination check found, so one bill can collect both
            // an error and a fatal error.
            if ("1".equals(activityStatus)) {
                if ("enter".equals(operateKey)) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许%s。", "IntConvoCommonValidator_3", "sihc-soecadm-opplugin", getOperationName()));
                } else if (operateKey.contains("complete")) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许%s。", "IntConvoCommonValidator_4", "sihc-soecadm-opplugin", getOperationName()));
                } else if (operateKey.contains("save")) {
                    addFatalErrorMessage(extendedData, ResManager.loadKDString("仅待处理的单据允许保存。", "IntConvoCommonValidator_5", "sihc-soecadm-opplugin"));
                }
            }
        }

    }
}
