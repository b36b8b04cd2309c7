/*
 * Rejects a bill when the same person appears in several dispbatchapprem entries with different
 * non-zero probtionperiod values. Entries are grouped per bill by the id of appremper, and the
 * bill gets one message however many people conflict.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;

public class DispatchProbtionPeriodValidator extends HRCoreBaseBillValidator {
    @Override
    public void validate() {
        // Runs the base class checks before the probation check.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObjectCollection collection = dataEntity.getDataEntity().getDynamicObjectCollection("dispbatchapprem");
            // 按人员分组有试用期的分录，同一人出现多个不同试用期时拦截
            Map<Long, List<DynamicObject>> idGroupedUsers = collection.stream().filter((entry) -> {
                // Null and zero periods are dropped, so an entry without a probation period never
                // conflicts with one that has it.
                return !Objects.isNull(entry.get("probtionperiod")) && entry.getInt("probtionperiod") != 0;
            }).collect(Collectors.groupingBy((dynamicObject) -> {
                // Each kept entry needs appremper set, since its id is read without a null check.
                return dynamicObject.getDynamicObject("appremper").getLong("id");
            }));
            // Example: person 7 with periods 6, 6 and 12 has 2 distinct values and is flagged; 6
            // and 6 give 1 and pass. The flagged entries are only tested for emptiness.
            List<DynamicObject> result = idGroupedUsers.values().stream().filter((users) -> {
                return users.stream().map((dynamicObject) -> {
                    return dynamicObject.getInt("probtionperiod");
                }).distinct().count() > 1L;
            }).flatMap(Collection::stream).collect(Collectors.toList());
            if (!result.isEmpty()) {
                this.addErrorMessage(dataEntity, String.format(ResManager.loadKDString("同一拟稿发文申请中同一人的拟任职试用期不同，无法%s。", "DispatchDraftApplySubmitValidator_7", "sihc-soecadm-opplugin", new Object[0]), this.getOperationName()));
            }
        }

    }
}
