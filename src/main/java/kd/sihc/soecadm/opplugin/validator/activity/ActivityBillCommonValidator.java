/*
 * Rejects an operation on activity bills whose linked registration has status "D", which the
 * code's own comments mark as terminated. validate runs the base validation and collects every
 * bill's appremregid. It then fetches the matching registrations in one query and matches each
 * bill to its registration by id. A match with status "D" adds an error naming the current
 * operation; a bill whose registration is not returned gets no message.
 */
package kd.sihc.soecadm.opplugin.validator.activity;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * @Description 任免活动通用校验器
 */
public class ActivityBillCommonValidator extends HRDataBaseValidator {

    /** 任免登记查询服务 */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    /** 任免登记应用服务 */
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE = ServiceFactory.getService(AppRemRegApplicationService.class);

    /**
     * 任免活动通用校验：任免登记已终止时不允许操作
     */
    @Override
    public void validate() {
        super.validate();

        // The same array builds the id list and drives the per-bill loop, so every bill is matched
        // against the single batch result.
        final ExtendedDataEntity[] dataEntities = this.getDataEntities();

        // 任免登记id集合
        List<Long> appRemRegIdList = Arrays.stream(dataEntities)
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());
        // 查询任免登记信息
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        // Each bill scans the whole result array for its own id, so the cost grows with bills
        // times registrations. If the result holds duplicate ids, only the first match is checked.
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject entity = dataEntity.getDataEntity();

            // 任免登记id
            long appRemRegId = entity.getLong("appremregid");
            // 当前任免登记
            Arrays.stream(appRemRegInfoDOArr)
                    .filter(dy -> appRemRegId == dy.getLong("id"))
                    .findFirst().ifPresent(appRemRegInfoDO -> {
                // 任免登记已终止
                if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {

                    // The loaded text has one %s placeholder, filled with the operation name.
                    // addErrorMessage attaches the message to this bill only, and other bills in
                    // the batch are still checked.
                    addErrorMessage(dataEntity, String.format(ResManager.loadKDString("任免登记已终止，无法%s。",
                            "ActivityBillCommonValidator_1", "sihc-soecadm-opplugin", new Object[0]),
                            this.getOperationName()));
                }
            });
        }
    }
}
