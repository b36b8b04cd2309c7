/*
 * Rejects operations on bills whose activity status is "1", or whose linked registration record
 * has appremstatus "D". validate loads the registration records for all bills' "appremregid"
 * values in one query, then checks each bill against its own status and, failing that, against its
 * matched record.
 */
package kd.sihc.soecadm.opplugin.validator.outaudit;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.CommonErrorMsgUtils;

public class OutAuditCommonValidator extends HRDataBaseValidator {

    /**
     * One shared service instance, fetched once when the class loads.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();

        // 任免登记状态校验相关数据
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        List<Long> appRemRegIdList = Arrays.stream(dataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        for (ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String status = dataEntity.getString("activitystatus");
            // Only "1" counts as pending; every other status, including null, falls through to the
            // registration check.
            if ("1".equals(status)) {
                addFatalErrorMessage(extendedData, CommonErrorMsgUtils.getPendingMsg(getOperationName()));
            } else {
                long appRemRegId = dataEntity.getLong("appremregid");
                // Only the first record whose id matches is used, and a bill with no matching
                // record gets no message; the terminated case adds a non-fatal error, unlike the
                // fatal pending one.
                Arrays.stream(appRemRegInfoDOArr).filter(dy -> appRemRegId == dy.getLong("id")).findFirst()
                        .ifPresent(appRemRegInfoDO -> {
                            if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {
                                addErrorMessage(extendedData, CommonErrorMsgUtils.getTerminateMsg(getOperationName()));
                            }
                        });
            }
        }
    }
}
