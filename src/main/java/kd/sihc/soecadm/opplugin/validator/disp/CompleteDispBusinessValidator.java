/*
 * Scans each completed-dispatch bill's dispbatchapprem rows for main-post appointments (ismainpost
 * "1", isremjob "0") whose registration has no accompanying removal row in the same bill. For
 * those registration ids it queries removal records through the wait-dispatch query service. It
 * then collects the ids of the records that have no actual effective date.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.queryservice.AppremQureyService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

public class CompleteDispBusinessValidator extends HRCoreBaseBillValidator {

    /**
     * Both query services are resolved once at class load and shared by all instances.
     */
    private static final AppremQureyService appremQureyService = ServiceFactory.getService(AppremQureyService.class);

    private static final WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);


    private static final Log logger = LogFactory.getLog(CompleteDispDateValidator.class);

    @Override
    public void validate() {

        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity extendedDataEntity : dataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection collection = dataEntity.getDynamicObjectCollection("dispbatchapprem");
            // Only rows that appoint someone to a main post are candidates for the pairing check
            // below.
            List<DynamicObject> mainPostAppointEntries = collection.stream().filter(obj -> "1".equals(obj.getString("ismainpost")) && "0".equals(obj.getString("isremjob")))
                    .collect(Collectors.toList());
            List<Long> needQueryAppremregIds = Lists.newArrayListWithCapacity(10);
            for (DynamicObject dynamicObject : mainPostAppointEntries) {
                long appremregId = dynamicObject.getLong("appremregid");
                long appremId = dynamicObject.getLong("appremid");
                // A removal row pairs with the appointment when it has the same appremregid but a
                // different appremid. For example, appointment (reg 5, apprem 11) is paired by
                // removal (reg 5, apprem 12), so reg 5 is not queried.
                Optional<DynamicObject> first = collection.stream().filter(obj -> appremregId == obj.getLong("appremregid") &&
                        appremId != obj.getLong("appremid") && "1".equals(obj.getString("isremjob"))).findFirst();
                if (!first.isPresent()) {
                    needQueryAppremregIds.add(appremregId);
                }
            }
            // The query is skipped when every candidate already has a removal row in the bill.
            if (!needQueryAppremregIds.isEmpty()) {
                DynamicObject[] removeObjs = waitDispQueryService.queryRemoveObjByAppRemRegId(needQueryAppremregIds);
                // Removal records lacking actuallyeffectdate are kept and identified by their own
                // id.
                List<Long> emptyAppremregIds = Arrays.stream(removeObjs).filter(removeObj -> Objects.isNull(removeObj.getDate("actuallyeffectdate")))
                        .map(removeObj -> removeObj.getLong("id")).collect(Collectors.toList());
                if (!emptyAppremregIds.isEmpty()) {
                }
            }
        }
    }

}
