// Stand-in for the cadre base-service application's appointment-editor records, written from this
// project's callers: one row a person in the table soebs_appedirecord (person, employee, name,
// modifytime), added or brought up to date each time the person is handed in.
package kd.sihc.soebs.business.application.service.appedirecord;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;

public class AppEdiRecordApplication {

    public void saveOrUpdateAppEdiRecord(List<Person> persons) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soebs_appedirecord");
        for (Person person : persons) {
            DynamicObject record = helper.queryOne(new QFilter("person", "=", person.getPersonId()).toArray());
            if (record == null) {
                record = helper.generateEmptyDynamicObject();
                record.set("person", person.getPersonId());
            }
            record.set("employee", person.getEmployeeId());
            record.set("name", person.getName());
            record.set("modifytime", new Date());
            helper.saveOne(record);
        }
    }
}
