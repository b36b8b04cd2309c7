/*
 * Checks each discussion-decision bill before it is finished. A bill must have at least one
 * discussion entry, and its final decision must not be "3". When the decision is "2", the linked
 * appointment/removal registration must not be flagged true by the application service's
 * isContainProCom lookup. The lookup runs once for the whole batch from every bill's appremregid,
 * so the loop reads results from a shared map and makes no per-bill service call. A missing entry
 * or decision "3" adds a fatal error, while the decision "2" case adds an ordinary error.
 */
package kd.sihc.soecadm.opplugin.validator.discdeci;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

/**
 * 讨论决定完成时校验器
 * 1、须填写讨论决定信息
 * 2、最近一次会议决议不可为"缓议"
 * 3、决议为"2"且干部任免已完成发文时，不允许终止
 */
public class DiscDeciFinishValidator extends HRDataBaseValidator {
    @Override
    @ExcludeGeneratedReport
    public void validate() {
        super.validate();
        // Ids are gathered before the loop so the service is queried once for the whole batch. A
        // registration shared by several bills simply appears more than once in the list.
        List<Long> appRemRegIdList = Arrays.stream(getDataEntities())
                .map(extendedDataEntity -> extendedDataEntity.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());

        AppRemRegApplicationService appRemRegApplicationService = ServiceFactory.getService(AppRemRegApplicationService.class);
        Map<Long, Boolean> resultMap = appRemRegApplicationService.isContainProCom(appRemRegIdList);
        for (ExtendedDataEntity extendedDataEntity : getDataEntities()) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            // An empty entry collection means no discussion information was entered. Checking
            // continues, so later errors on the same bill are still reported.
            if (CollectionUtils.isEmpty(dataEntity.getDynamicObjectCollection("entryentity"))) {
                addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("请填写“讨论决定信息”。", "DiscDeciFinishValidator_2", "sihc-soecadm-opplugin", new Object[0]));
            }
            String finalDecision = dataEntity.getString("finaldecision");
            if (HRStringUtils.equals("3", finalDecision)) {
                addFatalErrorMessage(extendedDataEntity, ResManager.loadKDString("最近一次会议决议为“缓议”，无法%s。", "DiscDeciFinishValidator_0", "sihc-soecadm-opplugin", new Object[]{getOperationName()}));
            }
            if (HRStringUtils.equals("2", finalDecision)) {
                long appRemRegId = dataEntity.getLong("appremregid");
                // The map emptiness check covers a batch for which the service returned nothing. A
                // true value for this bill's registration id blocks the operation.
                if (!CollectionUtils.isEmpty(resultMap) && resultMap.get(appRemRegId)) {
                    addErrorMessage(extendedDataEntity, ResManager.LoadKDString("干部任免已完成发文，无法终止。", "DiscDeciFinishValidator_1"));
                }
            }

        }
    }
}
