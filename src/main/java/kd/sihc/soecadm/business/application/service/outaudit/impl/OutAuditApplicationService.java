/*
 * Copies the audit data entered in a popup onto outgoing-audit bills, saves those bills to
 * soecadm_outaudit, and completes them by passing their activity task. The popup header supplies
 * auditorg and auditdate, which are the same for every bill. A per-bill row supplies auditresult
 * and auditopinion, which are copied only when such a row is given. Callers set values first, then
 * save, then complete.
 */
package kd.sihc.soecadm.business.application.service.outaudit.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 外调审核应用服务：弹窗录入审计单位 auditorg、审计日期 auditdate（各单相同），审计结果 auditresult 与
 * 审计意见 auditopinion（批量录入时每单一行）。
 */
public class OutAuditApplicationService implements IOutAuditApplicationService {

    /** 弹窗表头录入的字段 */
    private static final List<String> COMMON_FIELDS = Arrays.asList("auditorg", "auditdate");

    /** 每张审计单自己的字段 */
    private static final List<String> RESULT_FIELDS = Arrays.asList("auditresult", "auditopinion");

    private static final HRBaseServiceHelper OUT_AUDIT_HELPER = new HRBaseServiceHelper("soecadm_outaudit");

    /**
     * Resolved once when the class loads and shared by all calls to completeOutAudit.
     */
    private static final ActivityBillApplicationService ACTIVITY_BILL_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void addProperty(PreparePropertysEventArgs args) {
        // Loads the activity status, the registration id and the position entry with its
        // references along with the audit fields, so that the later steps can read them.
        args.getFieldKeys().addAll(Arrays.asList("activitystatus", "appremregid", "perpositionentity",
                "perpositionentity.appremid", "perpositionentity.instanceid"));
        args.getFieldKeys().addAll(COMMON_FIELDS);
        args.getFieldKeys().addAll(RESULT_FIELDS);
    }

    @Override
    public void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit) {
        // For single entry the popup itself acts as the result row, so the result fields are read
        // from the popup header as well.
        setValueHandle(outAudit, inpOutAudit, inpOutAudit);
    }

    @Override
    public void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit, DynamicObject outAuditEntry) {
        COMMON_FIELDS.forEach(field -> outAudit.set(field, inpOutAudit.get(field)));
        // A null row, meaning no popup line points at this bill, leaves the bill's existing result
        // and opinion unchanged, while the common fields are still overwritten.
        if (outAuditEntry != null) {
            RESULT_FIELDS.forEach(field -> outAudit.set(field, outAuditEntry.get(field)));
        }
    }

    @Override
    public void updateOutAudit(DynamicObject outAudit) {
        // A null bill means no audit data was entered, so nothing is written.
        if (outAudit != null) {
            OUT_AUDIT_HELPER.updateOne(outAudit);
        }
    }

    @Override
    public void updateOutAudit(List<DynamicObject> outAudits) {
        OUT_AUDIT_HELPER.update(outAudits.toArray(new DynamicObject[0]));
    }

    @Override
    public void completeOutAudit(DynamicObject[] outAudits) {
        // Task completion is delegated in one batch, and the bills are expected to be saved before
        // this call.
        ACTIVITY_BILL_SERVICE.batchThroughTask(outAudits);
    }
}
