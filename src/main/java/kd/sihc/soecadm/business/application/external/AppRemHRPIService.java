package kd.sihc.soecadm.business.application.external;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员信息（HR 主数据）外部服务：员工的任职经历（hrpi_empposorgrel：employee，company、adminorg、position、
 * stdposition、job 带业务对象id boid，postype，isprimary 是否主任职，depemp，apositiontype 任岗模式，
 * businessstatus 业务状态 “1”有效）及任免经历（hrpi_appremrel：empposrel 所属任职经历，cadrecat 干部类别，
 * businessstatus “1”生效）。
 */
public class AppRemHRPIService {

    private static final String VALID = "1";

    /** 员工业务状态有效的任职经历 */
    public static DynamicObject[] getValidBusinessStatusEmpOrgRel(Long employeeId) {
        return new HRBaseServiceHelper("hrpi_empposorgrel").query("id",
                new QFilter("employee.id", "=", employeeId).and("businessstatus", "=", VALID).toArray());
    }

    /** 这些任职经历上生效的任免经历 */
    public static DynamicObject[] getAppRemRelByEmpposrelIds(List<Long> empposrelIds) {
        return new HRBaseServiceHelper("hrpi_appremrel").query("id",
                new QFilter("empposrel.id", "in", empposrelIds).and("businessstatus", "=", VALID).toArray());
    }
}
