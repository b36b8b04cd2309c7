/*
 * Collects the people whose appointment tables must be rebuilt for a set of registrations. It
 * first reads each registration's appremper link, then loads those soecs_appremperson rows that
 * have a natural person, and builds one Person per distinct person id.
 */
package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

/**
 * 任免表编辑器的人员：任免登记的任免人员（soecs_appremperson）中有自然人（person）的，其任免表需重新生成。
 */
public class AppRemGenAppointEditorService {

    /** 这些任免登记的任免人员，每个自然人一个；外部人员（没有自然人）不在其中 */
    public List<Person> genPersonList(List<Long> appRemRegIds) {
        // One id is taken per registration, so several registrations that share an appremper give
        // repeated ids, and the IN filter below reads each row only once.
        List<Long> appRemPerIds = Arrays.stream(new HRBaseServiceHelper("soecadm_appremreg").query("appremper",
                        new QFilter("id", "in", appRemRegIds).toArray()))
                .map(reg -> reg.getLong("appremper.id")).collect(Collectors.toList());
        // The LinkedHashMap keeps persons in the order the query returned them; the person id key
        // removes duplicates.
        Map<Long, Person> persons = new LinkedHashMap<>();
        for (DynamicObject appRemPer : new HRBaseServiceHelper("soecs_appremperson").query("person,employee,name",
                new QFilter("id", "in", appRemPerIds).and("person", "is not null", null).toArray())) {
            // putIfAbsent keeps the first row per person: two rows for person 5 give one Person,
            // built from the first row's employee and name.
            persons.putIfAbsent(appRemPer.getLong("person.id"), new Person(appRemPer.getLong("person.id"),
                    appRemPer.getLong("employee.id"), appRemPer.getString("name")));
        }
        return new ArrayList<>(persons.values());
    }
}
