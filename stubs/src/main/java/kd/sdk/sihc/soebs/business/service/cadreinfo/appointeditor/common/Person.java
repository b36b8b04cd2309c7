// Stand-in for the cadre base-service application's appointment-editor person, written from this
// project's callers: the person (hrpi person id), the employee and the name whose appointment
// editor record is to be refreshed.
package kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common;

import java.io.Serializable;

public class Person implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Long personId;

    private final Long employeeId;

    private final String name;

    public Person(Long personId, Long employeeId, String name) {
        this.personId = personId;
        this.employeeId = employeeId;
        this.name = name;
    }

    public Long getPersonId() {
        return personId;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getName() {
        return name;
    }
}
