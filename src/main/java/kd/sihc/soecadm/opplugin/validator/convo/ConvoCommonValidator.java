/*
 * Validates a batch of activity documents. All linked appointment/removal registrations are
 * fetched in one call, then each document's own activity status is checked and, when that passes,
 * the status of its registration. A document in activity status "1" gets a fatal pending message
 * and its registration is not examined. Otherwise, a registration whose appremstatus is "D" adds a
 * termination message. Both texts come from CommonErrorMsgUtils with the current operation name.
 */
package kd.sihc.soecadm.opplugin.validator.convo;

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

public class ConvoCommonValidator extends HRDataBaseValidator {

    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);
    @Override
    public void validate() {
        super.validate();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Gathers registration ids in document order; duplicates are passed on as they are.
        List<Long> appRemRegIdList = Arrays.stream(dataEntities).map(
                extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());
        DynamicObject[] appRemRegInfoDOArr = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfos(appRemRegIdList);

        for (ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String status = dataEntity.getString("activitystatus");
            // Status "1" skips the registration check, so each document gets at most one of the
            // two messages.
            if ("1".equals(status)) {
                addFatalErrorMessage(extendedData, CommonErrorMsgUtils.getPendingMsg(getOperationName()));
            } else {

                long appRemRegId = dataEntity.getLong("appremregid");

                // Matches by id within the batch result. If no registration came back for this id,
                // nothing is reported.
                Arrays.stream(appRemRegInfoDOArr)
                        .filter(dy -> appRemRegId == dy.getLong("id"))
                        .findFirst().ifPresent(appRemRegInfoDO -> {
                            if (HRStringUtils.equals(appRemRegInfoDO.getString("appremstatus"), "D")) {
                                addErrorMessage(extendedData, CommonErrorMsgUtils.getTerminateMsg(getOperationName()));
                            }
                        });
            }


        }
    }
}
