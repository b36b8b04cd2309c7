/*
 * Blocks an operation on bills whose linked appointment and removal registration has appremstatus
 * "D", which the error text calls terminated. It collects the appremregid of every bill and loads
 * those registrations in one query. Then, for each bill whose activitystatus is not "1", it finds
 * the registration with the same id and adds an error that names the current operation.
 */
package kd.sihc.soecadm.opplugin.validator.investireport;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * @Description: 关联任免登记校验逻辑
 */
public class InvRecordAppRemValidator extends HRDataBaseValidator {
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);


    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Ids are gathered for all bills, even those the loop later skips, so that one batched
        // query serves the whole loop.
        List<Long> appRemRegIdList = Arrays.stream(dataEntities)
            .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong(
                "appremregid"))
            .collect(Collectors.toList());
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(
            appRemRegIdList);
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();
            String activityStatus = entity.getString("activitystatus");
            // Only status "1" skips the check; any other value, null included, goes on to the
            // registration lookup.
            if (!"1".equals(activityStatus)) {
                long appRemRegId = entity.getLong("appremregid");
                // If no loaded registration carries this id, nothing is reported for the bill.
                Arrays.stream(appRemRegInfoDOArr).filter(dy -> appRemRegId == dy.getLong(
                        "id"))
                    .findFirst().ifPresent(
                        appRemRegInfoDO -> {
                            if (HRStringUtils.equals(
                                appRemRegInfoDO.getString(
                                    "appremstatus"),
                                "D")) {
                                // The %s is filled with the current operation name, so one message
                                // key serves every operation this validator runs under.
                                this.addErrorMessage(dataEntity,
                                    String.format(ResManager.loadKDString(
                                            "任免登记已终止，无法%s。",
                                            "ActivityBillCommonValidator_1",
                                            "sihc-soecadm-opplugin"),
                                        getOperationName()));
                            }
                        });
            }
        }
    }
}
