/*
 * Allows an operation on announcement bills only when they are pending (activitystatus "0") and
 * their linked registration is not terminated. It collects every bill's appremregid and queries
 * the registrations in one batch. Per bill, unless the status is "1", a registration with status
 * "D" adds a fatal error and skips the status check; otherwise any status other than "0" adds a
 * fatal error naming the operation. Each bill therefore gets at most one message.
 */
package kd.sihc.soecadm.opplugin.validator.announce;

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
 * @Description 任免公示通用校验器
 */
public class AnnounceStatusValidator extends HRDataBaseValidator {

    /** 任免登记查询服务 */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        super.validate();

        // Ids are gathered from every bill, including those with status "1" that skip the
        // registration check below.
        List<Long> appRemRegIdList = Arrays.stream(dataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());
        // 查询任免登记信息
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        // 校验状态
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // A lambda cannot assign a local variable, so this holder tells the status check that
            // a terminated error was already added for this bill.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);

            // 任免活动非已处理，需要校验任免登记
            if (!HRStringUtils.equals(dataEntity.getString("activitystatus"),"1")) {

                // 任免登记id
                long appRemRegId = dataEntity.getLong("appremregid");
                // 当前任免登记
                Arrays.stream(appRemRegInfoDOArr).filter(dy -> appRemRegId == dy.getLong("id"))
                        .findFirst().ifPresent(appRemRegInfoDO -> {
                            // 任免登记已终止
                            if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {

                                // A fatal error naming the operation; its message key is the same
                                // one used by the activity validator.
                                this.addFatalErrorMessage(extendedDataEntity, String.format(ResManager.loadKDString("任免登记已终止，无法%s。",
                                                "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin", new Object[0]),
                                        this.getOperationName()));
                                // 已报错，跳过状态校验
                                atomicBoolean.set(true);
                            }
                        });
            }

            // Skipped only after a terminated error, so a bill never gets both messages. Example:
            // status "1" skips the registration lookup, then fails here because it is not "0".
            if(!atomicBoolean.get()){
                String activityStatus = dataEntity.getString("activitystatus");
                // Only "0" passes; an empty value, "1" or any other value fails.
                if(!HRStringUtils.equals(activityStatus, "0")){
                    this.addFatalErrorMessage(extendedDataEntity,String.format(ResManager.loadKDString("仅待处理的单据允许%s。",
                            "AnnounceStatusValidator_0", "sihc-soecadm-formplugin", new Object[]{}),this.getOperationName()));
                }
            }
        }
    }
}
