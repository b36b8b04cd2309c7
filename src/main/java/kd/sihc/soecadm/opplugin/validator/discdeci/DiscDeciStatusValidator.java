/*
 * Allows an operation on a discussion-decision bill only when its activity status is "0", after
 * first checking whether the linked appointment/removal registration has been terminated.
 * Registration records for all bills are loaded in one query before the loop. For a bill whose
 * status is not "1", the matching registration is found by id, and its status "D" adds a fatal
 * termination error. The flag then suppresses the generic status error, so that bill gets only one
 * message; otherwise any status other than "0" is rejected.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * <p>  description: 状态校验：
 * 1.若干部任免登记已终止则不允许操作；
 * 2.仅待处理的单据允许操作
 * </p>
 **/
public class DiscDeciStatusValidator extends HRDataBaseValidator {

    /**
     * Resolved once when the class loads and shared by all instances.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();
        List<Long> appRemRegIdList = Arrays.stream(dataEntities).map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid")).collect(Collectors.toList());
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // An AtomicBoolean is used because the lambda below cannot assign a plain local
            // variable. It records whether the termination error has already been added for this
            // bill.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            // Status "1" skips the registration lookup. Such a bill then reaches the status check
            // and is rejected because its status is not "0".
            if (!HRStringUtils.equals(dataEntity.getString("activitystatus"), "1")) {
                long appRemRegId = dataEntity.getLong("appremregid");
                // If no loaded registration matches the id, nothing is reported here and only the
                // status check below applies.
                Arrays.stream(appRemRegInfoDOArr)
                        .filter(dy -> appRemRegId == dy.getLong("id"))
                        .findFirst()
                        .ifPresent(appRemRegInfoDO -> {
                            if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {
                                addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("任免登记已终止，无法%s。", "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin"), getOperationName()));
                                atomicBoolean.set(true);
                            }
                        });
            }
            if (!atomicBoolean.get()) {
                String activityStatus = dataEntity.getString("activitystatus");
                if (!HRStringUtils.equals(activityStatus, "0")) {
                    addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("仅待处理的单据允许%s。", "AnnounceStatusValidator_0", "sihc-soecadm-formplugin"), getOperationName()));
                }
            }
        }
    }

}
