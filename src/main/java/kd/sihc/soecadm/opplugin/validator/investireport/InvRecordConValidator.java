/*
 * Checks, before an investigation record operation, that the "submit-must-check" (凡提必核)
 * verification is complete. For all bills at once, it asks whether each bill's activity contains
 * an investigation-solution node and a subcheck node. It then reloads the bills from
 * soecadm_invrecord to read their saved activitystatus. A bill is checked only when its saved
 * status is "0" and both nodes are present. For such a bill, it reads the investigation solution
 * of the bill's registration. When that solution's method option contains "verify", the subcheck
 * completion status decides whether an error is added.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sdk.sihc.soecadm.business.service.activity.ActivityGroupInsCommonService;
import kd.sdk.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.service.subcheck.SubCheckApplicationService;
import kd.sihc.soecadm.business.queryservice.InvestigationSolutionQueryService;
import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;

/**
 * @Description: 结论申报表执行校验器
 */
public class InvRecordConValidator extends HRCoreBaseBillValidator {

    /**
     * An instance field, resolved once per validator object and used for both node queries below.
     */
    ActivityGroupInsCommonService activityGroupInsCommonService = ServiceFactory.getService(
        ActivityGroupInsCommonService.class);


    @Override
    public void validate() {
        super.validate();
        List<DynamicObject> dynamicObjectList = Arrays.stream(this.getDataEntities()).map(
            ExtendedDataEntity::getDataEntity).collect(Collectors.toList());
        //查询活动中是否包含调查方案节点
        Map<Long, Boolean> containsInvSolutionMap = activityGroupInsCommonService.queryActivityContainsNodeByActivityObjs(
            dynamicObjectList,
            ActivityBillIdentifyingEnum.getIdByCode(
                "soecadm_invsolution"));
        //查询活动中是否包含凡提必核节点
        Map<Long, Boolean> containsSubCheckMap = activityGroupInsCommonService.queryActivityContainsNodeByActivityObjs(
            dynamicObjectList,
            ActivityBillIdentifyingEnum.getIdByCode(
                "soecadm_subcheck"));
        // The activity status is taken from the saved rows, not from the in-memory entity, so an
        // unsaved change to activitystatus does not decide which bills are checked.
        DynamicObject[] dynamicObjects = HRBaseServiceHelper.create(
            "soecadm_invrecord").loadDynamicObjectArray(
            Arrays.stream(this.getDataEntities()).map(ExtendedDataEntity::getBillPkId).toArray());
        for (ExtendedDataEntity extendedData : this.getDataEntities()) {
            Arrays.stream(dynamicObjects)
                .filter(dy -> dy.getLong("id") == (Long) extendedData.getBillPkId())
                .filter(dy -> HRStringUtils.equals(
                    dy.getString("activitystatus"), "0"))
                .findFirst().ifPresent(dy -> {
                    DynamicObject dataEntity = extendedData.getDataEntity();
                    Long appRemRegId = dataEntity.getLong("appremregid");
                    //调查方案和凡提必核节点均存在时才校验
                    if (containsInvSolutionMap.get(dataEntity.getLong("id")) && containsSubCheckMap.get(
                        dataEntity.getLong("id"))) {
                        DynamicObject solution = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(
                                InvestigationSolutionQueryService.class)
                            .getInvestigationSolutionByAppRemId(appRemRegId);
                        String methodOption = solution.getString("invmethodoption");
                        //调查方式勾选凡提必核时，校验凡提必核的完成状态
                        if (methodOption.contains("verify")) {

                            // The status is queried with a one-element list, so each checked bill
                            // makes its own service call.
                            Map<Long, Boolean> status = SubCheckApplicationService.getInstance()
                                .judgeSubCheckStatus(
                                    Collections.singletonList(appRemRegId));

                            //无核查结果或核查未完成时报错
                            if (status.size() == 0 || !status.get(appRemRegId)) {
                                this.addErrorMessage(extendedData,
                                    String.format(
                                        ResManager.loadKDString(
                                            "【凡提必核】信息区块内容不完整，无法%s。",
                                            "InvRecordCheckValidator_8",
                                            "sihc-soecadm-opplugin"),
                                        getOperationName()));
                            }
                        }
                    }
                });
        }
    }
}
