/*
 * Validates the democratic evaluation (民主测评) side of an investigation record before the operation,
 * stopping at the first failure for each bill. First it checks external evaluators: an empty list
 * is an error when one is required, and a non-empty list must pass DemEvalService.checkOutPersons.
 * Next, internal plus external evaluators may not exceed 500. Last, it reads the registration's
 * info and the workflow relation between the investigation record and democratic evaluation
 * activities. When that relation is "3", the linked democratic evaluation must have activitystatus
 * "1". Each failure adds one message and moves on to the next bill.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.util.CollectionUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sdk.sihc.soecadm.business.service.workflow.WorkFlowManageApplicationService;
import kd.sihc.soecadm.business.formservice.demeval.DemEvalService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;
import kd.sihc.soecadm.business.queryservice.demeval.impl.DemEvalPerQueryServiceImpl;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;

/**
 * @Description: 民主测评活动状态Validator
 */
public class InvRecordDemEvalStatusValidator extends HRCoreBaseBillValidator {
    /**
     * These services are resolved once at class load and shared by every instance of this
     * validator.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(
        AppRemRegQueryService.class);

    private static final WorkFlowManageApplicationService WORK_FLOW_MANAGE_APPLICATION_SERVICE = ServiceFactory.getService(
        WorkFlowManageApplicationService.class);

    private static final IDemEvalPerQueryService PERQUERY_SERVICE = new DemEvalPerQueryServiceImpl();

    private static final DemEvalService DEMEVAL_SERVICE = ServiceFactory.getService(
        DemEvalService.class);

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            DynamicObjectCollection extEvaluatorEntity = dataEntity.getDynamicObjectCollection(
                "extevaluatorentity");
            // An empty external list is an error only when setexternaleval is "1"; otherwise
            // validation continues to the count check with no external evaluators.
            if (CollectionUtils.isEmpty(extEvaluatorEntity)) {
                if ("1".equals(dataEntity.getString("setexternaleval"))) {
                    this.addErrorMessage(extendedData,
                        ResManager.loadKDString("请添加外部评价者。",
                            "InvRecordCheckValidator_10", "sihc-soecadm-opplugin"));
                    continue;
                }
            } else {
                // checkOutPersons returns ready message text; a non-empty result is reported
                // unchanged and ends the checks for this bill.
                String outPersons = DEMEVAL_SERVICE.checkOutPersons(extEvaluatorEntity);
                if (HRStringUtils.isNotEmpty(outPersons)) {
                    this.addErrorMessage(extendedData, outPersons);
                    continue;
                }
            }
            MulBasedataDynamicObjectCollection mulPersonField = (MulBasedataDynamicObjectCollection) dataEntity.get(
                "mulpersonfield");
            // Example: 480 internal and 25 external evaluators give 505, which is over the limit;
            // exactly 500 passes.
            if (mulPersonField.size()
                + extEvaluatorEntity.size()
                > 500) {
                this.addErrorMessage(extendedData,
                    String.format(
                        ResManager.loadKDString(
                            "最多可选择%d个内部加外部评价者。",
                            "InvRecordCheckValidator_11",
                            "sihc-soecadm-opplugin"), 500));

                continue;
            }
            // The registration's info records are the input for finding how the investigation
            // record and democratic evaluation activities relate in the workflow.
            DynamicObject[] appRemInfos = APP_REM_REG_QUERY_SERVICE.getAppRemInfos(
                dataEntity.getLong(
                    "appremregid"));
            String relationType = WORK_FLOW_MANAGE_APPLICATION_SERVICE.getActivityRelationByBillsAndIds(
                appRemInfos,
                ActivityBillIdentifyingEnum.SOECADM_INVRECORD.getId(),
                ActivityBillIdentifyingEnum.SOECADM_DEMEVALPER.getId());
            // Only relation "3" requires the democratic evaluation to be finished; for any other
            // value no status check is made. If no democratic evaluation record exists for the
            // registration, the bill passes.
            if ("3".equals(relationType)) {
                DynamicObject perByAppRemRegId = PERQUERY_SERVICE.getDemEvalPerByAppRemRegId(
                    dataEntity.getLong(
                        "appremregid"));
                if (!HRObjectUtils.isEmpty(perByAppRemRegId) && !"1"
                    .equals(perByAppRemRegId.getString("activitystatus"))) {
                    this.addErrorMessage(extendedData,
                        String.format(
                            ResManager.loadKDString(
                                "民主测评活动完成后，才允许%s。",
                                "InvRecordCheckValidator_9",
                                "sihc-soecadm-opplugin"), getOperationName()));
                }
            }
        }
    }
}
