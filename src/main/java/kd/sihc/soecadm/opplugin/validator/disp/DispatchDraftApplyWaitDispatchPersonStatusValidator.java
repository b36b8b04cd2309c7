/*
 * Checks every bill's dispbatchapprem entries against two lookups built once for the whole batch
 * before the loop: appointment/removal registrations in status "D", which the code treats as
 * terminated, and waiting-dispatch records whose activitystatus is not "0". A bill fails if any
 * entry refers to a "D" registration while its own dispbillstatus is not "D"; such a bill gets
 * only that message. Otherwise it fails if any entry's waitdisp record is in the second map and
 * its dispbatchid points to a different bill.
 */
package kd.sihc.soecadm.opplugin.validator.disp;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRCoreBaseBillValidator;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * @description 拟任免校验器
 */
public class DispatchDraftApplyWaitDispatchPersonStatusValidator extends HRCoreBaseBillValidator {
    /**
     * Both services are shared across instances and queried once per validate call with the ids
     * gathered from all bills.
     */
    private static final WaitDispQueryService waitDispQueryService = ServiceFactory.getService(WaitDispQueryService.class);
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    @Override
    public void validate() {
        final ExtendedDataEntity[] dataEntities = getDataEntities();
        //已终止的任免登记数据
        Map<Long, DynamicObject> appRemObjMap = getAppRemObjMap(dataEntities);
        Map<Long, DynamicObject> waitDispatchMap = getWaitDispatchMap(dataEntities);
        for (final ExtendedDataEntity extendedData : dataEntities) {
            DynamicObject dataEntity = extendedData.getDataEntity();
            String dispatchStatus =  dataEntity.getString("dispbillstatus");
            List<Long> colAppRemIds = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream().
                    map(entry -> entry.getLong("appremid")).collect(Collectors.toList());
            // An appremid missing from the map, because the record has another status or was not
            // returned, counts as not terminated.
            boolean anyMatchAppRemTerminate = colAppRemIds.stream().anyMatch(id -> appRemObjMap.get(id) != null);
            //如果存在已终止的任免登记，且拟发文状态不为D，提示不允许操作
            if (anyMatchAppRemTerminate && !"D".equals(dispatchStatus)) {
                    addErrorMessage(extendedData, String.format(ResManager.loadKDString("任免登记已终止，无法%s。",
                            "DispatchDraftApplySubmitValidator_3", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
                    // Skips the occupancy check, so a bill reports at most one of the two
                    // messages.
                    continue;
            }
            List<Long> colWaitDispatchIds = dataEntity.getDynamicObjectCollection("dispbatchapprem").stream().
                    map(entry -> entry.getLong("waitdisp")).collect(Collectors.toList());
            // A record missing from the map has status "0" or was not found and is ignored; a
            // record whose dispbatchid equals this bill's id is also allowed. Example: bill 10
            // with a waitdisp record whose dispbatchid is 11 fails, and one whose dispbatchid is
            // 10 passes.
            boolean occupiedByOtherBill = colWaitDispatchIds.stream().anyMatch(id -> {
                DynamicObject obj = waitDispatchMap.get(id);
                //待发文人员的发文状态非待处理且属于其他拟发文单据时，数据拦截
                return obj != null && dataEntity.getLong("id") != obj.getLong("dispbatchid");
            });
            if (occupiedByOtherBill) {
                addErrorMessage(extendedData, String.format(ResManager.loadKDString("仅发文状态为待处理的待发文人员允许%s。",
                        "DispatchDraftApplySubmitValidator_4", "sihc-soecadm-opplugin", new Object[0]), getOperationName()));
            }


        }
    }

    /**
     * Flattens the waitdisp ids of all bills, duplicates included, into a single query; if the
     * result repeats an id, the merge keeps the first object, so toMap does not throw.
     */
    private static Map<Long, DynamicObject> getWaitDispatchMap(ExtendedDataEntity[] dataEntities) {
        List<Long> waitDispatchIds = Arrays.stream(dataEntities).map(obj -> obj.getDataEntity().getDynamicObjectCollection("dispbatchapprem"))
                .flatMap(col -> col.stream().map(entry -> entry.getLong("waitdisp")))
                .collect(Collectors.toList());
        DynamicObject[] waitDispatchObjs = waitDispQueryService.queryByIds(waitDispatchIds);
        return Arrays.stream(waitDispatchObjs).filter(obj -> !"0".equals(obj.getString("activitystatus"))).collect(Collectors.toMap(obj -> obj.getLong("id"), Function.identity(), (k1, k2) -> k1));
    }

    private static Map<Long, DynamicObject> getAppRemObjMap(ExtendedDataEntity[] dataEntities) {
        List<Long> appRemIds = Arrays.stream(dataEntities).map(obj -> obj.getDataEntity().getDynamicObjectCollection("dispbatchapprem"))
                .flatMap(col -> col.stream().map(entry -> entry.getLong("appremid")))
                .collect(Collectors.toList());
        // The map is keyed by each returned record's id and later looked up with the entries'
        // appremid values, so a registration is found only when those two ids are equal.
        DynamicObject[] appRemObjs = APP_REM_REG_QUERY_SERVICE.getAppRemInfosByOrigin(appRemIds);
        return Arrays.stream(appRemObjs).filter(obj -> "D".equals(obj.getString("appremstatus"))).collect(Collectors.toMap(obj -> obj.getLong("id"), Function.identity(), (k1, k2) -> k1));
    }
}
