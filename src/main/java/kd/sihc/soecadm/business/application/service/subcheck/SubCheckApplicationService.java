/*
 * Answers per appointment registration whether its subject-check bill in soecadm_subcheck has
 * reached a given activity status, and saves processed subject-check bills. Both status checks
 * share one query that reads only appremregid and activitystatus for the given registrations. Each
 * registration is then mapped to true or false by comparing the status with the enum value.
 */
package kd.sihc.soecadm.business.application.service.subcheck;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckStatusEnum;

/**
 * 凡提必核应用服务：每个任免登记（appremregid）一张凡提必核单据 soecadm_subcheck，其活动状态 activitystatus
 * 见 SubCheckStatusEnum。
 */
public class SubCheckApplicationService {

    private static final HRBaseServiceHelper SUB_CHECK_HELPER = new HRBaseServiceHelper("soecadm_subcheck");

    /**
     * Returns the instance held by the service factory, so callers do not create their own.
     */
    public static SubCheckApplicationService getInstance() {
        return ServiceFactory.getService(SubCheckApplicationService.class);
    }

    /**
     * 各任免登记的凡提必核是否已核查（活动已完成）。没有凡提必核单据的任免登记不在结果中。
     */
    public Map<Long, Boolean> judgeSubCheckStatus(List<Long> appRemRegIds) {
        return judgeStatus(appRemRegIds, SubCheckStatusEnum.DONE);
    }

    /**
     * 各任免登记的凡提必核是否已终止。没有凡提必核单据的任免登记不在结果中。
     */
    public Map<Long, Boolean> judgeSubCheckStatusIsEnd(List<Long> appRemRegIds) {
        return judgeStatus(appRemRegIds, SubCheckStatusEnum.TERMINATED);
    }

    /**
     * 保存处理后的凡提必核单据。
     */
    public void updateSubCheck(DynamicObject[] subChecks) {
        SUB_CHECK_HELPER.update(subChecks);
    }

    /**
     * Registrations without a bill are simply absent from the map, so a caller must treat a
     * missing key differently from false.
     */
    private static Map<Long, Boolean> judgeStatus(List<Long> appRemRegIds, SubCheckStatusEnum status) {
        DynamicObject[] subChecks = SUB_CHECK_HELPER.query("appremregid,activitystatus",
                new QFilter("appremregid", "in", appRemRegIds).toArray());
        // When two bills share a registration, the merge function keeps the first one queried. For
        // example, a DONE bill followed by an open one for the same registration maps to true. The
        // LinkedHashMap keeps the query order.
        return Arrays.stream(subChecks).collect(Collectors.toMap(subCheck -> subCheck.getLong("appremregid"),
                subCheck -> status.getValue().equals(subCheck.getString("activitystatus")), (a, b) -> a, LinkedHashMap::new));
    }
}
