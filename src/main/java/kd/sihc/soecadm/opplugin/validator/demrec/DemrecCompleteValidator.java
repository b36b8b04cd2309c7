/*
 * Checks each recommendation record before it is completed, giving each record at most one
 * message. The linked registrations are read in a single batch query, and their
 * dispatch-completion flags are fetched in a single service call. Each record then goes through
 * three checks in order. A terminated registration ("D") gives an error unless the activity status
 * is "1". Otherwise, an activity status other than "0" gives a fatal error. Only when neither of
 * those fired is the conclusion checked against the dispatch-completion flag. A per-record flag
 * stops the later checks once an earlier one has added a message.
 */
package kd.sihc.soecadm.opplugin.validator.demrec;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.activity.demrec.DemrecConstants;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

public class DemrecCompleteValidator extends HRDataBaseValidator implements DemrecConstants {

    /**
     * Static, so the service is looked up once per class load and shared by every instance of this
     * validator.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE = ServiceFactory.getService(AppRemRegApplicationService.class);

    @Override
    @ExcludeGeneratedReport
    public void validate() {
        //任免记录
        List<Long> appRemRegIdList = Arrays.stream(dataEntities).map(entity ->
                entity.getDataEntity().getLong("appremregid")).collect(Collectors.toList());

        //任免记录
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        // Keyed by registration id. A missing key is handled like false by the null check further
        // down.
        Map<Long, Boolean> dispatchCompletedMap = APP_REM_REG_APPLICATION_SERVICE.isContainProCom(appRemRegIdList);
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            String activityStatus = dataEntity.getString("activitystatus");
            // An AtomicBoolean is used because the lambda below cannot assign a local variable. It
            // records that a message was already added for this record.
            AtomicBoolean atomicBoolean = new AtomicBoolean(false);
            //按任免登记状态判断
            long appRemRegId = dataEntity.getLong("appremregid");
            // Linear search of the batch result for the matching registration. If none matches,
            // the termination check is skipped and the record goes straight to the activity status
            // check.
            Arrays.stream(appRemRegInfoDOArr).filter(dy -> appRemRegId == dy.getLong("id")).findFirst().ifPresent(appRemRegInfoDO -> {



                // Example: status "D" with activity "1" passes this check, but then fails the next
                // one with a fatal error, because "1" is not "0".
                if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D") &&
                        !HRStringUtils.equals("1", activityStatus)) {
                    this.addErrorMessage(extendedDataEntity, String.format(
                            ResManager.loadKDString("任免登记已终止，无法%s。", "ActivityBillCommonValidator_1",
                                    "sihc-soecadm-opplugin", new Object[0]), this.getOperationName()));
                    atomicBoolean.set(true);
                }
            });




            // Example: a registration that is not terminated with activity "2" lands here. Only
            // records still pending ("0") get past this point.
            if (!atomicBoolean.get() && !HRStringUtils.equals("0",
                    activityStatus)) {
                this.addFatalErrorMessage(extendedDataEntity,
                        ResManager.loadKDString("仅待处理的单据允许完成民主推荐。", "DemrecCompleteValidator_0",
                                "sihc-soecadm-opplugin", new Object[0]));
                atomicBoolean.set(true);
            }
            if (!atomicBoolean.get()) {
                Boolean isContain = dispatchCompletedMap.get(appRemRegId);
                // Conclusion "0" (terminate) is refused when the registration's dispatch is
                // complete.
                if (Objects.nonNull(isContain) && isContain && HRStringUtils.equals("0", dataEntity.getString("conclusion"))) {
                    this.addErrorMessage(extendedDataEntity, ResManager.loadKDString("干部任免已完成发文，无法终止。", "DemrecCompleteValidator_1",
                            "sihc-soecadm-opplugin", new Object[0]));
                }

            }
        }


    }
}
