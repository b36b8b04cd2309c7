/*
 * Keeps appointment persons deduplicated. External persons are matched by type, name and
 * telephone; internal persons by type and employee. Each method updates the row it finds or
 * creates a new one, then returns the row's id.
 */
package kd.sihc.soecadm.business.application.external;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;
import kd.sihc.soecadm.common.enums.AppRemPersonType;

/**
 * 任免人员（soecs_appremperson）外部服务：任免登记的人员，type “0”内部人员（employee 关联员工），
 * “1”外部人员（登记表单录入的姓名、电话等）。
 */
public class AppRemPersonExternalService {

    /**
     * One helper for the entity, shared by all methods and instances.
     */
    private static final HRBaseServiceHelper APP_REM_PERSON_HELPER = new HRBaseServiceHelper("soecs_appremperson");

    /** 按id查询任免人员，id为空或不存在时为null */
    public DynamicObject queryOne(Long appRemPerId) {
        // A null id skips the load entirely.
        return appRemPerId == null ? null : APP_REM_PERSON_HELPER.loadSingle(appRemPerId);
    }

    /**
     * 保存外部人员：已有同名同电话的外部人员时更新其信息，否则新增；返回任免人员id。
     */
    public Long saveOrUpdate(DynamicObject person) {
        // Name and telephone are compared exactly, so a person whose stored phone differs is saved
        // as a new row.
        DynamicObject stored = APP_REM_PERSON_HELPER.queryOne(new QFilter("type", "=", AppRemPersonType.OUTER.getNumber())
                .and("name", "=", person.get("name")).and("telephone", "=", person.get("telephone")).toArray());
        // When a match exists, the incoming values are copied onto the stored row, which keeps its
        // id, so the save updates instead of inserting.
        DynamicObject target = stored == null ? person : stored;
        if (stored != null) {
            HRDynamicObjectUtils.copy(person, stored);
        }
        // Type is set after the copy, so a copied value cannot change it from external.
        target.set("type", AppRemPersonType.OUTER.getNumber());
        APP_REM_PERSON_HELPER.saveOne(target);
        return target.getLong("id");
    }

    /**
     * 保存员工对应的内部人员：按员工查找已有的任免人员，没有则新增，姓名、编码取自员工的自然人；
     * 员工为空或没有自然人时不保存，返回null。
     */
    public Long saveOrUpdateByEmployee(DynamicObject employee) {
        // A person id of 0 means the employee has no natural person, so nothing is written.
        if (employee == null || employee.getLong("person.id") == 0L) {
            return null;
        }
        DynamicObject appRemPer = APP_REM_PERSON_HELPER.queryOne(new QFilter("type", "=", AppRemPersonType.INNER.getNumber())
                .and("employee.id", "=", employee.getLong("id")).toArray());
        // A new row receives type and employee only at creation; existing rows keep the values
        // they have.
        if (appRemPer == null) {
            appRemPer = APP_REM_PERSON_HELPER.generateEmptyDynamicObject();
            appRemPer.set("type", AppRemPersonType.INNER.getNumber());
            appRemPer.set("employee", employee.getLong("id"));
        }
        // Person, name and number are refreshed on every call, so changes on the natural person
        // carry over to the stored row.
        appRemPer.set("person", employee.getLong("person.id"));
        appRemPer.set("name", employee.getString("person.name"));
        appRemPer.set("number", employee.getString("person.number"));
        APP_REM_PERSON_HELPER.saveOne(appRemPer);
        return appRemPer.getLong("id");
    }
}
