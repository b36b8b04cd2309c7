/*
 * Carries one org process record to OrgProcessDomainService. That service uses formId, billId and
 * employeeId as the replacement key and copies the other fields onto the stored row.
 */
package kd.sdk.sihc.soecadm.dto;

import java.io.Serializable;

/**
 * 组织流程数据：员工所在组织的流程数据，挂到一张单据（实体编码、单据 id）与员工上后保存。
 */
public class OrgProcessDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 组织流程（soecadm_orgprocess）id */
    private Long orgProcessId;

    /**
     * Administrative organization id, stored as adminorg.
     */
    private Long adminOrgId;

    /**
     * Stored as the record's name, unchanged.
     */
    private String name;

    /**
     * Entity code of the owning bill. Together with billId and employeeId it forms the key whose
     * existing rows are deleted on save.
     */
    private String formId;

    private Long billId;

    /**
     * Matched against employee.id when old rows are deleted, and stored as employee.
     */
    private Long employeeId;

    public Long getOrgProcessId() {
        return orgProcessId;
    }

    public void setOrgProcessId(Long orgProcessId) {
        this.orgProcessId = orgProcessId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Long getBillId() {
        return billId;
    }

    public void setBillId(Long billId) {
        this.billId = billId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }
}
