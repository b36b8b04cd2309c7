/*
 * Mutable serializable bean for one input row of a date check. It computes nothing, so every rule
 * lives in the code that fills and reads it. All fields start null, including the six Boolean
 * flags. Being boxed, the flags can be true, false or null, and unboxing a null one throws
 * NullPointerException. The appointment type is held as the enum, not its code string.
 */
package kd.sihc.soecadm.common.dto.datecompare;

import java.io.Serializable;
import java.util.Date;

import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

/**
 * 日期校验的一条输入：某任免人员一条任职或免职录入的日期，与其任职的公司、组织、岗位等，
 * 以及来源单据（formId）与行（entityId），校验结果按 entityId 对回来源。
 */
public class DateValidateDTO implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The date entered on the source row; appRemType tells whether it is an appointment or a
     * removal date.
     */
    private Date inputDate;

    private Long appRemPerId;

    /**
     * Null until set; getNumber on it gives "1" for appointment and "2" for removal.
     */
    private AppRemTypeEnum appRemType;

    private Long employeeId;

    private Long companyId;

    private Long adminOrgId;

    /**
     * Held as text, while the other organisation and position references here are ids.
     */
    private String postPattern;

    private Long stdPositionId;

    private Long jobId;

    private Long positionId;

    /**
     * Appointment and registration ids, as in EffectInfo, so a check result can be tied back to
     * both.
     */
    private Long appRemId;

    private Long appRemRegId;

    /** 同一人员有权限（非中管干部） */
    private Boolean samePerAuth;

    /** 主任职 */
    private Boolean mainApp;

    /** 专职岗位 */
    private Boolean fullTimeApp;

    /** 需要校验 */
    private Boolean validate;

    /** 目标岗位由录入给出 */
    private Boolean tgtInp;

    /** 增补记录 */
    private Boolean addRecord;

    /**
     * Names the source form; entityId names the row within it.
     */
    private String formId;

    /**
     * Results are matched back by this id, so two inputs sharing an entityId could not be told
     * apart in the results.
     */
    private Long entityId;

    public Date getInputDate() {
        return inputDate;
    }

    public void setInputDate(Date inputDate) {
        this.inputDate = inputDate;
    }

    public Long getAppRemPerId() {
        return appRemPerId;
    }

    public void setAppRemPerId(Long appRemPerId) {
        this.appRemPerId = appRemPerId;
    }

    public AppRemTypeEnum getAppRemType() {
        return appRemType;
    }

    public void setAppRemType(AppRemTypeEnum appRemType) {
        this.appRemType = appRemType;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public Long getCompanyId() {
        return companyId;
    }

    public void setCompanyId(Long companyId) {
        this.companyId = companyId;
    }

    public Long getAdminOrgId() {
        return adminOrgId;
    }

    public void setAdminOrgId(Long adminOrgId) {
        this.adminOrgId = adminOrgId;
    }

    public String getPostPattern() {
        return postPattern;
    }

    public void setPostPattern(String postPattern) {
        this.postPattern = postPattern;
    }

    public Long getStdPositionId() {
        return stdPositionId;
    }

    public void setStdPositionId(Long stdPositionId) {
        this.stdPositionId = stdPositionId;
    }

    public Long getJobId() {
        return jobId;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public Long getPositionId() {
        return positionId;
    }

    public void setPositionId(Long positionId) {
        this.positionId = positionId;
    }

    public Long getAppRemId() {
        return appRemId;
    }

    public void setAppRemId(Long appRemId) {
        this.appRemId = appRemId;
    }

    public Long getAppRemRegId() {
        return appRemRegId;
    }

    public void setAppRemRegId(Long appRemRegId) {
        this.appRemRegId = appRemRegId;
    }

    public Boolean getSamePerAuth() {
        return samePerAuth;
    }

    public void setSamePerAuth(Boolean samePerAuth) {
        this.samePerAuth = samePerAuth;
    }

    public Boolean getMainApp() {
        return mainApp;
    }

    public void setMainApp(Boolean mainApp) {
        this.mainApp = mainApp;
    }

    public Boolean getFullTimeApp() {
        return fullTimeApp;
    }

    public void setFullTimeApp(Boolean fullTimeApp) {
        this.fullTimeApp = fullTimeApp;
    }

    /**
     * Returns the boxed flag as is; Boolean.TRUE.equals(getValidate()) reads it without risking a
     * null unboxing.
     */
    public Boolean getValidate() {
        return validate;
    }

    public void setValidate(Boolean validate) {
        this.validate = validate;
    }

    public Boolean getTgtInp() {
        return tgtInp;
    }

    public void setTgtInp(Boolean tgtInp) {
        this.tgtInp = tgtInp;
    }

    public Boolean getAddRecord() {
        return addRecord;
    }

    public void setAddRecord(Boolean addRecord) {
        this.addRecord = addRecord;
    }

    public String getFormId() {
        return formId;
    }

    public void setFormId(String formId) {
        this.formId = formId;
    }

    public Long getEntityId() {
        return entityId;
    }

    public void setEntityId(Long entityId) {
        this.entityId = entityId;
    }
}
