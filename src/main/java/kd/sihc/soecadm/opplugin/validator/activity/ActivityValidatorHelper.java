/*
 * Static helpers that report which linked registrations or appointment records are terminated
 * (status "D") for a batch of activity bills. Both methods skip bills whose activitystatus is "1"
 * and gather ids from the remaining bills. Each then queries the registration query service once
 * and returns the ids of returned records with status "D" as a set, so duplicate ids collapse.
 */
package kd.sihc.soecadm.opplugin.validator.activity;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.ExcludeGeneratedReport;

public class ActivityValidatorHelper {

    /**
     * Returns registration ids, not bill ids, so callers map each bill back through its own
     * appremregid. Example: bills with status "0"/registration 10 and "1"/registration 11 query
     * only 10, and 10 is returned if that registration has status "D".
     */
    public static Set<Long> getTerminatedAppRemRegIds(ExtendedDataEntity[] dataEntities) {

        List<Long> appRemRegIds = Arrays.stream(dataEntities)
                .filter(obj -> !"1".equals(obj.getDataEntity().getString("activitystatus")))
                .map(obj -> obj.getDataEntity().getLong("appremregid"))
                .collect(Collectors.toList());

        // The service is looked up on each call rather than held in a field.
        DynamicObject[] appRemRegInfos = ServiceFactory.getService(AppRemRegQueryService.class).getAppRemRegInfos(appRemRegIds);
        return Arrays.stream(appRemRegInfos).filter(obj -> "D".equals(obj.getString("appremstatus")))
                .map(obj -> obj.getLong("id"))
                .collect(Collectors.toSet());
    }


    @ExcludeGeneratedReport
    public static Set<Long> getTerminatedAppRemIds(ExtendedDataEntity[] dataEntities) {

        // Flattens every row of each remaining bill's perpositionentity entry into one list of
        // appremid values, so a bill with three rows contributes three ids.
        List<Long> appRemIds = Arrays.stream(dataEntities)
                .filter(obj -> !"1".equals(obj.getDataEntity().getString("activitystatus")))
                .map(obj -> obj.getDataEntity().getDynamicObjectCollection("perpositionentity"))
                .flatMap(col -> col.stream().map(entry -> entry.getLong("appremid")))
                .collect(Collectors.toList());

        // The returned set holds the id field of the records this lookup returns with status "D".
        DynamicObject[] appRemObjs = ServiceFactory.getService(AppRemRegQueryService.class).getAppRemInfosByOrigin(appRemIds);

        return Arrays.stream(appRemObjs).filter(obj -> "D".equals(obj.getString("appremstatus")))
                .map(obj -> obj.getLong("id"))
                .collect(Collectors.toSet());
    }
}
