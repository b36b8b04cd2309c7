/*
 * Blocks the current operation for each record whose linked registration is already handled or has
 * been terminated. All registration ids are gathered first, so each status question goes to the
 * service once for the whole batch. Both answers come back as maps keyed by registration id. The
 * operation's display name is put into each message.
 */
package kd.sihc.soecadm.opplugin.validator.subcheck;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.ArrayUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.application.service.subcheck.SubCheckApplicationService;

public class SubCheckStatusValidator extends HRCoreBaseBillValidator {

    @Override
    public void validate() {
        ArrayUtils.reverse(dataEntities);
        // The list follows the array's order after ArrayUtils.reverse and may hold the same id
        // more than once when records share a registration.
        List<Long> appRemRegIds = Arrays.stream(dataEntities).map(data -> data.getDataEntity().getLong("appremregid")).collect(Collectors.toList());
        Map<Long, Boolean> doneMap = SubCheckApplicationService.getInstance().judgeSubCheckStatus(appRemRegIds);
        Map<Long, Boolean> terminatedMap = SubCheckApplicationService.getInstance().judgeSubCheckStatusIsEnd(appRemRegIds);
        String operationName = this.getOperationName();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject activity = dataEntity.getDataEntity();
            activity.getString("fullname");
            Long appRemRegId = activity.getLong("appremregid");
            // The handled check comes first, so a record that is both handled and terminated gets
            // only the first message.
            if (doneMap.get(appRemRegId)) {
                this.addFatalErrorMessage(dataEntity, String.format("仅待处理的单据允许%s。", operationName));
            } else if (terminatedMap.get(appRemRegId)) {
                this.addFatalErrorMessage(dataEntity, String.format("任免登记已终止，无法%s。", operationName));
            }
        }
    }
}
