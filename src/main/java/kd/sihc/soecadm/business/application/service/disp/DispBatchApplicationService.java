/*
 * Writes changes to dispatch batches (status, number and date) and derives cadre probation data
 * from dispatched appointment infos. Batches are read through DispBatchQueryService and saved with
 * the private save helper; status updates from bills go to DispBatchDomainService.
 * isNewDate4CadreInfoMan combines an info, an optional check for an existing probation record and
 * its dispatched wait-dispatch row.
 */
package kd.sihc.soecadm.business.application.service.disp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.disp.service.DispBatchDomainService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 调配批次（干部任免单据）应用服务。
 */
public class DispBatchApplicationService {

    private static final DispBatchQueryService DISP_BATCH_QUERY_SERVICE = ServiceFactory.getService(DispBatchQueryService.class);

    private static final DispBatchDomainService DISP_BATCH_DOMAIN_SERVICE = ServiceFactory.getService(DispBatchDomainService.class);

    /** 这些调配批次的单据状态（billstatus）置为给定状态，如驳回的非 OA 单据置为待重新提交 */
    public void updateDispBatchStatus(List<Long> ids, String billStatus) {
        // Each loaded batch gets the same status and is then saved one at a time.
        DynamicObject[] batches = DISP_BATCH_QUERY_SERVICE.queryDispBatchByIds(ids);
        Arrays.stream(batches).forEach(batch -> batch.set("billstatus", billStatus));
        save(batches);
    }

    /** 保存调配批次的批次号（dispbatchnumber）与调配日期（dispdate） */
    public void updateBaseInfo(long dispBatchId, String dispBatchNumber, Date dispDate) {
        // Loads the batch by id, sets the number and date, and saves it.
        DynamicObject batch = DISP_BATCH_QUERY_SERVICE.queryDispBatchById(dispBatchId);
        batch.set("dispbatchnumber", dispBatchNumber);
        batch.set("dispdate", dispDate);
        save(batch);
    }

    /** 更新单据状态，见 DispBatchDomainService.update */
    public void update(DynamicObject[] bills) {
        DISP_BATCH_DOMAIN_SERVICE.update(bills);
    }

    /**
     * 任免信息给干部信息管理的新数据：任职（appremtype “1”）的任免信息已发文且定了试用期（probtionperiod，月）时，
     * 一份干部试用期的数据（appremid、person、employee、position、startdate 生效日期、probationperiod、enddate 试用期满的日期）。
     * 已有干部试用期单（soebs_cadreprobation）的任免信息不是新数据，includeExisting 为 true 时也给出。
     */
    public List<Map<String, Object>> isNewDate4CadreInfoMan(long appRemId, boolean includeExisting) {
        DynamicObject appRem = new HRBaseServiceHelper("soecadm_apprem").loadSingle(appRemId);
        // An empty list is returned when the info is missing, is not an appointment ("1"), or
        // already has a probation record while includeExisting is false; when includeExisting is
        // true the existence query is skipped.
        if (appRem == null || !"1".equals(appRem.getString("appremtype")) || (!includeExisting
                && new HRBaseServiceHelper("soebs_cadreprobation").isExists(new QFilter("appremid", "=", appRemId).toArray()))) {
            return new ArrayList<>();
        }
        // Only the info's dispatched record is looked up, and it yields data only when its
        // probation period is greater than 0.
        return ServiceFactory.getService(WaitDispQueryService.class).queryDispatchedByAppRemIds(Collections.singletonList(appRemId))
                .values().stream().filter(waitDisp -> waitDisp.getInt("probtionperiod") > 0).map(waitDisp -> {
                    Date startDate = WaitDispQueryService.effectDate(waitDisp);
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("appremid", appRemId);
                    data.put("person", appRem.getLong("hrperson.id"));
                    data.put("employee", appRem.getLong("employee.id"));
                    data.put("position", appRem.getLong("position.id"));
                    data.put("startdate", startDate);
                    data.put("probationperiod", waitDisp.getInt("probtionperiod"));
                    // The end date is the start date plus the probation in months; a 6-month
                    // probation ends 6 months after the start, and a missing start date gives no
                    // end date.
                    data.put("enddate", startDate == null ? null : DateUtils.addMonths(startDate, waitDisp.getInt("probtionperiod")));
                    return data;
                }).collect(Collectors.toList());
    }

    /**
     * Each batch is saved through a helper for its own entity type, with one updateOne call per
     * batch.
     */
    private static void save(DynamicObject... batches) {
        Arrays.stream(batches).forEach(batch -> new HRBaseServiceHelper(batch.getDataEntityType().getName()).updateOne(batch));
    }
}
