/*
 * Finds the organization processes that apply to employees and turns them into transfer objects
 * tagged with a bill and an employee. A caller first gets the process rows for each employee from
 * getOrgProcessWithEmployees, converts each list with getOrgProcessDTOs, and then stamps the
 * results with setOrgProcessDTOs before saving.
 */
package kd.sihc.soecadm.business.domain.process;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soecadm.dto.OrgProcessDTO;
import kd.sihc.soecadm.business.application.external.AppRemHRPIService;

/**
 * 组织流程处理领域服务。组织流程（soecadm_orgprocess）按行政组织（adminorg）配置；员工的组织为其有效主任职
 * （isprimary “1”）的部门（adminorg.boid）。
 */
public class OrgProcessHandleDomainService {

    /**
     * 员工所在组织的组织流程：有组织流程的员工各一项，值为其组织流程（List&lt;DynamicObject&gt;）；没有的员工不在其中。
     */
    public Map<Long, Object> getOrgProcessWithEmployees(List<Long> employeeIds) {
        HRBaseServiceHelper orgProcessHelper = new HRBaseServiceHelper("soecadm_orgprocess");
        // Entries follow the order of the input employees; a repeated id is queried again and
        // overwrites its own entry.
        Map<Long, Object> orgProcesses = new LinkedHashMap<>();
        for (Long employeeId : employeeIds) {
            // Only primary relations count. An employee with several primary relations gets the
            // processes of all those departments.
            List<Long> orgIds = Arrays.stream(AppRemHRPIService.getValidBusinessStatusEmpOrgRel(employeeId))
                    .filter(rel -> rel.getBoolean("isprimary"))
                    .map(rel -> rel.getLong("adminorg.boid")).collect(Collectors.toList());
            // The query is skipped when there is no primary department, and an empty array is used
            // instead.
            DynamicObject[] rows = orgIds.isEmpty() ? new DynamicObject[0]
                    : orgProcessHelper.query("id,adminorg,name", new QFilter("adminorg.id", "in", orgIds).toArray());
            if (rows.length > 0) {
                // Values are lists of rows stored as Object, so callers must cast them. Employees
                // with no rows are left out, which lets containsKey serve as a yes or no test.
                orgProcesses.put(employeeId, Arrays.asList(rows));
            }
        }
        return orgProcesses;
    }

    /** 组织流程转为组织流程数据 */
    public List<OrgProcessDTO> getOrgProcessDTOs(List<DynamicObject> orgProcesses) {
        return orgProcesses.stream().map(orgProcess -> {
            OrgProcessDTO dto = new OrgProcessDTO();
            dto.setOrgProcessId(orgProcess.getLong("id"));
            // The organization id is read through the adminorg reference that the query loaded.
            dto.setAdminOrgId(orgProcess.getLong("adminorg.id"));
            dto.setName(orgProcess.getString("name"));
            return dto;
        }).collect(Collectors.toList());
    }

    /** 组织流程数据挂到单据（实体编码、单据 id）与员工上 */
    public void setOrgProcessDTOs(List<OrgProcessDTO> orgProcessDTOs, String formId, Long billId, Long employeeId) {
        // The given objects are changed in place, and nothing is returned.
        orgProcessDTOs.forEach(dto -> {
            dto.setFormId(formId);
            dto.setBillId(billId);
            dto.setEmployeeId(employeeId);
        });
    }
}
