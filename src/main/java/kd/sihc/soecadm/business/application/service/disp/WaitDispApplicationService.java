/*
 * Changes wait-dispatch rows: links them to a batch, sets their dispatch status and writes planned
 * dates, actual dates and probation. Every public method passes a change to the private update,
 * which loads the rows by id through WaitDispQueryService, applies the change to each row and
 * saves them all at once. updateWaitDispatchDate collects a batch's entries into maps and hands
 * them to updateDispatchData.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Consumer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 待发文人员应用服务。待发文人员（soecadm_waitdisp）所在的调配批次为 dispbatchid，其单号为 dispbillno；
 * 发文状态 activitystatus：“0”待处理，“1”已发文，“2”发文中（被调配批次占用），“3”已废弃
 * （各操作带来的状态见 DispOperationConvertStatusEnum）；另有计划生效日期 planeffectdate、
 * 实际生效日期 actuallyeffectdate、任职试用期 probtionperiod。
 */
public class WaitDispApplicationService {

    /**
     * Status "2" marks a person held by a batch that is still dispatching.
     */
    private static final String OCCUPIED = "2";

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soecadm_waitdisp");

    private static final WaitDispQueryService WAIT_DISP_QUERY_SERVICE = ServiceFactory.getService(WaitDispQueryService.class);

    /** 待发文人员关联到调配批次（批次id 0、单号空即解除关联），并置发文状态 */
    public void updateDispBatchInfoByIds(List<Long> ids, long dispBatchId, String billNo, String activityStatus) {
        // All three fields are set together, so unlinking (batch id 0, empty number) also sets the
        // status given.
        update(ids, waitDisp -> {
            waitDisp.set("dispbatchid", dispBatchId);
            waitDisp.set("dispbillno", billNo);
            waitDisp.set("activitystatus", activityStatus);
        });
    }

    /** 置待发文人员的发文状态 */
    public void updateDispBatchStatusByIds(List<Long> ids, String activityStatus) {
        update(ids, waitDisp -> waitDisp.set("activitystatus", activityStatus));
    }

    /** 废弃调配批次：其中仍被占用（发文中）的待发文人员置为给定状态，已发文等其他人员不变 */
    public void updateDispStatusByIds4Discard(List<Long> ids, String activityStatus) {
        update(ids, waitDisp -> {
            // Only rows still held by the batch change status, although every loaded row is
            // written back.
            if (OCCUPIED.equals(waitDisp.getString("activitystatus"))) {
                waitDisp.set("activitystatus", activityStatus);
            }
        });
    }

    /**
     * 写入待发文人员的计划生效日期、实际生效日期与试用期（键为待发文人员id）；某项未给出的人员，该项不变。
     */
    public void updateDispatchData(Map<Long, Date> planDates, Map<Long, Date> actualDates, Map<Long, Integer> probations) {
        // The union of the three key sets, in order, so each person is loaded once; with plan {1},
        // actual {1, 2} and no probations, row 1 gets both dates and row 2 only its actual date.
        Set<Long> ids = new LinkedHashSet<>(planDates.keySet());
        ids.addAll(actualDates.keySet());
        ids.addAll(probations.keySet());
        update(ids, waitDisp -> {
            long id = waitDisp.getLong("id");
            // containsKey rather than a null check, so an id mapped to null clears the stored
            // value.
            if (planDates.containsKey(id)) {
                waitDisp.set("planeffectdate", planDates.get(id));
            }
            if (actualDates.containsKey(id)) {
                waitDisp.set("actuallyeffectdate", actualDates.get(id));
            }
            if (probations.containsKey(id)) {
                waitDisp.set("probtionperiod", probations.get(id));
            }
        });
    }

    /** 调配批次分录上的计划、实际生效日期与试用期（有填时）写到各待发文人员 */
    public void updateWaitDispatchDate(DynamicObject dispBatch) {
        DynamicObjectCollection entries = dispBatch.getDynamicObjectCollection("dispbatchapprem");
        Map<Long, Date> planDates = new HashMap<>();
        Map<Long, Date> actualDates = new HashMap<>();
        Map<Long, Integer> probations = new HashMap<>();
        for (DynamicObject entry : entries) {
            long waitDispId = entry.getLong("waitdisp");
            // Dates are put even when empty, so a blank entry date clears the stored date through
            // updateDispatchData.
            planDates.put(waitDispId, entry.getDate("planeffectdate"));
            actualDates.put(waitDispId, entry.getDate("actuallyeffectdate"));
            // The probation is put only when filled, so a blank probation leaves the stored value
            // as it is.
            if (Objects.nonNull(entry.get("probtionperiod"))) {
                probations.put(waitDispId, entry.getInt("probtionperiod"));
            }
        }
        updateDispatchData(planDates, actualDates, probations);
    }

    /**
     * The shared load, change and save step: rows are loaded in one query, each is changed in
     * memory, and all are saved in one update.
     */
    private static void update(Collection<Long> ids, Consumer<DynamicObject> change) {
        DynamicObject[] waitDisps = WAIT_DISP_QUERY_SERVICE.queryByIds(new ArrayList<>(ids));
        Arrays.stream(waitDisps).forEach(change);
        HELPER.update(waitDisps);
    }
}
