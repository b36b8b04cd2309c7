package kd.sihc.soecadm.business.application.service.outaudit;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 外调审核（soecadm_outaudit，转调单）应用服务：单个与批量录入把弹窗的审核数据写回转调单并保存，完成时通过其任务。
 */
public interface IOutAuditApplicationService {

    /** 审计操作要读的字段 */
    void addProperty(PreparePropertysEventArgs args);

    /** 单个录入：把弹窗（inpOutAudit）的审计数据设到审计单上 */
    void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit);

    /** 批量录入：公共数据取自弹窗，本单的审计结果取自弹窗分录中指向本单（outauditid）的行，没有时不设 */
    void setValueHandle(DynamicObject outAudit, DynamicObject inpOutAudit, DynamicObject outAuditEntry);

    /** 保存一张审计单；未录入审计数据（null）时不保存 */
    void updateOutAudit(DynamicObject outAudit);

    /** 保存审计单 */
    void updateOutAudit(List<DynamicObject> outAudits);

    /** 完成审计 */
    void completeOutAudit(DynamicObject[] outAudits);
}
