/*
 * Queries HR master data for an employee's position records and the appointment records attached
 * to them. Every lookup is a direct query through HRBaseServiceHelper, and "valid" means
 * businessstatus "1" on both entities.
 */
package kd.sihc.soecadm.business.application.external;

import java.util.List;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员信息（HR 主数据）外部服务：员工的任职经历（hrpi_empposorgrel：employee，company、adminorg、position、
 * stdposition、job 带业务对象id boid，postype，isprimary 是否主任职，depemp，apositiontype 任岗模式，
 * businessstatus 业务状态 “1”有效）及任免经历（hrpi_appremrel：empposrel 所属任职经历，cadrecat 干部类别，
 * businessstatus “1”生效，“2”已失效）。
 */
public class AppRemHRPIService {

    /**
     * Serves as both the valid status of position records and the effective status of appointment
     * records.
     */
    private static final String VALID = "1";

    /** 员工业务状态有效的任职经历 */
    public static DynamicObject[] getValidBusinessStatusEmpOrgRel(Long employeeId) {
        // Only the listed fields are loaded, and the filter requires the employee and a valid
        // status together.
        return new HRBaseServiceHelper("hrpi_empposorgrel").query(
                "company,adminorg,position,stdposition,job,postype,isprimary,depemp,apositiontype",
                new QFilter("employee.id", "=", employeeId).and("businessstatus", "=", VALID).toArray());
    }

    /** 这些任职经历上生效的任免经历 */
    public static DynamicObject[] getAppRemRelByEmpposrelIds(List<Long> empposrelIds) {
        // The in filter matches any of the given position record ids. Records with status "2" are
        // excluded.
        return new HRBaseServiceHelper("hrpi_appremrel").query("empposrel,cadrecat",
                new QFilter("empposrel.id", "in", empposrelIds).and("businessstatus", "=", VALID).toArray());
    }

    /**
     * 员工的有效主任职经历的各id：person_id 自然人、depemp_id 任职、employee_id 员工、cmpemp_id 管理关系；没有时为null。
     */
    public static Map<String, Object> getPrimaryEmpposorgrelWithEmployeeId(long employeeId) {
        // Filters on primary and valid together, so a non-primary or lapsed record never
        // qualifies.
        DynamicObject rel = new HRBaseServiceHelper("hrpi_empposorgrel").queryOne(new QFilter("employee.id", "=", employeeId)
                .and("isprimary", "=", Boolean.TRUE).and("businessstatus", "=", VALID).toArray());
        // The four ids come from the single matched row, and the returned map cannot be modified
        // by callers.
        return rel == null ? null : ImmutableMap.<String, Object>of("person_id", rel.getLong("person.id"), "depemp_id", rel.getLong("depemp.id"),
                "employee_id", rel.getLong("employee.id"), "cmpemp_id", rel.getLong("cmpemp.id"));
    }

    /** 任职经历上的任免经历：有生效的取生效的，否则取已失效的；都没有时为null */
    public static DynamicObject selectAppRemRel(long empposrelId) {
        // The effective record is tried first. The fallback query has no status filter, and
        // because no effective record exists at that point, whatever it finds is not effective.
        DynamicObject effect = selectEffectAppRemRel(empposrelId);
        return effect != null ? effect
                : new HRBaseServiceHelper("hrpi_appremrel").queryOne(new QFilter("empposrel.id", "=", empposrelId).toArray());
    }

    /** 任职经历上生效的任免经历，没有时为null */
    public static DynamicObject selectEffectAppRemRel(long empposrelId) {
        // Uses the same valid status as the other lookups in this class.
        return new HRBaseServiceHelper("hrpi_appremrel").queryOne(new QFilter("empposrel.id", "=", empposrelId)
                .and("businessstatus", "=", VALID).toArray());
    }
}
