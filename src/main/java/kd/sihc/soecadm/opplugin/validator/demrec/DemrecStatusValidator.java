/*
 * Guards the entry of recommendation results with two ordered checks per record. The linked
 * registrations are loaded in one batch query and matched by id. A terminated registration ("D")
 * gives an error unless the activity status is "1". If that check did not fire, any activity
 * status other than "0" gives a fatal error. At most one message is added per record.
 */
package kd.sihc.soecadm.opplugin.validator.demrec;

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
import kd.sihc.soecadm.common.constants.activity.demrec.DemrecConstants;

public class DemrecStatusValidator extends HRDataBaseValidator implements DemrecConstants {

    /**
     * Static, so the query service is fetched once and shared by all instances.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(
            AppRemRegQueryService.class);

    @Override
    public void validate() {
        // The base validator's checks run before the status checks.
        super.validate();

        //任免记录
        List<Long> appRemRegIdList = Arrays.stream(dataEntities).map(entity ->
                entity.getDataEntity().getLong("appremregid")).collect(Collectors.toList());

        //任免记录
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        for (ExtendedDataEntity extendedDataEntity : this.getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String activityStatus = dataEntity.getString("activitystatus");
            // Set inside the lambda when the termination error is added, so the pending-status
            // check below does not add a second message.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            //按任免登记状态判断
            long appRemRegId = dataEntity.getLong("appremregid");
            // If no registration matches the record's id, this check is skipped and only the
            // activity status decides the outcome.
            Arrays.stream(appRemRegInfoDOArr).filter(dy -> appRemRegId == dy.getLong("id")).findFirst().ifPresent(appRemRegInfoDO -> {
                if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D") &&
                        !HRStringUtils.equals("1", activityStatus)) {
                    this.addErrorMessage(extendedDataEntity, String.format(
                            ResManager.loadKDString("任免登记已终止，无法%s。", "ActivityBillCommonValidator_1",
                                    "sihc-soecadm-opplugin", new Object[0]), this.getOperationName()));
                    atomicBoolean.set(true);
                }
            });
            // Example: a registration in status "A" with activity "2" passes the check above and
            // gets the fatal error here. Activity "1" with status "D" also ends up here, because
            // "1" is not "0".
            if (!atomicBoolean.get() && !HRStringUtils.equals("0",
                    activityStatus)) {
                this.addFatalErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("仅待处理的单据允许录入民主推荐结果。", "DemrecCompleteValidator_0",
                                "sihc-soecadm-opplugin", new Object[0]));
            }
        }
    }
}
