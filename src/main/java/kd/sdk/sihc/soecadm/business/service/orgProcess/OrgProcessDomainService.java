/*
 * Persists org process data in two phases. First, existing rows are deleted for every form, bill
 * and employee key found in the input. Then one row is inserted per DTO.
 */
package kd.sdk.sihc.soecadm.business.service.orgProcess;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.dto.OrgProcessDTO;

/**
 * 组织流程数据（soecadm_orgprocessdata：formid、billid、employee、orgprocess、adminorg、name）的领域服务。
 */
public class OrgProcessDomainService {

    /**
     * 保存组织流程数据：同一单据同一员工的数据整体替换为给出的这些。
     */
    public void saveOrgProcessDatas(List<OrgProcessDTO> orgProcessDTOs) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soecadm_orgprocessdata");
        // All deletes finish before any insert, so several DTOs that share one key are all kept.
        // Deleting inside the insert loop would leave only the last of them.
        orgProcessDTOs.stream().map(dto -> new QFilter("formid", "=", dto.getFormId()).and("billid", "=", dto.getBillId())
                .and("employee.id", "=", dto.getEmployeeId()))
                .forEach(filter -> helper.deleteByFilter(filter.toArray()));
        // Each row is saved on its own with saveOne, and the DTO values are copied as given. An
        // empty list deletes and saves nothing.
        orgProcessDTOs.forEach(dto -> {
            DynamicObject row = helper.generateEmptyDynamicObject();
            row.set("formid", dto.getFormId());
            row.set("billid", dto.getBillId());
            row.set("employee", dto.getEmployeeId());
            row.set("orgprocess", dto.getOrgProcessId());
            row.set("adminorg", dto.getAdminOrgId());
            row.set("name", dto.getName());
            helper.saveOne(row);
        });
    }
}
