// Stand-in for the cadre base-service application's appointment-removal relations, written from
// this project's callers: a relation is a row of the table hrpi_appremrel (empposrel the
// employment, employee, affairid and appremid it comes from; appointtype, appointdispatchnumber,
// appointdate; dismisstype, dismissdispatchnymber, dismissdate; apptreasonggroup; businessstatus
// "1" in effect, "2" lapsed, with its enddate). It is made and updated from a personnel affair of
// this project (appointid; appointtype, dispbatchnum, effectdate, apptreasongroup). The latest
// employee of each cadre is a row of the table soebs_latestcadre (person, employee).
package kd.sihc.soebs.business.application.service.apprem;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class AppRemApplicationService {

    private static final HRBaseServiceHelper REL_HELPER = new HRBaseServiceHelper("hrpi_appremrel");

    /** A new relation in effect on the employment, with the affair's appointment. */
    public void createAppointRemoveRelWithAppRem(DynamicObject affair, long empPosOrgRelId) {
        DynamicObject rel = REL_HELPER.generateEmptyDynamicObject();
        rel.set("empposrel", empPosOrgRelId);
        rel.set("employee", affair.getLong("employee.id"));
        rel.set("affairid", affair.getLong("id"));
        rel.set("appremid", affair.getLong("appointid"));
        rel.set("businessstatus", "1");
        appoint(affair, rel);
        REL_HELPER.saveOne(rel);
    }

    /** Saves the relation; one still in effect also takes the affair's appointment. */
    public void updateAppointRemoveRelWithOnAppRem(DynamicObject affair, DynamicObject rel) {
        if ("1".equals(rel.getString("businessstatus"))) {
            rel.set("affairid", affair.getLong("id"));
            appoint(affair, rel);
        }
        REL_HELPER.saveOne(rel);
    }

    /** The relations lapse on the date given, or, given none, on their own dismissal date. */
    public void disableAppointRemoveRel(DynamicObject[] rels, Date disableDate) {
        for (DynamicObject rel : rels) {
            rel.set("businessstatus", "2");
            rel.set("enddate", disableDate == null ? rel.getDate("dismissdate") : disableDate);
            REL_HELPER.saveOne(rel);
        }
    }

    /** Makes the employee the person's latest cadre employee; true when that changed. */
    public Boolean updateEmployeeLatestCadre(long employeeId, long personId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soebs_latestcadre");
        DynamicObject latest = helper.queryOne(new QFilter("person", "=", personId).toArray());
        if (latest != null && latest.getLong("employee.id") == employeeId) {
            return Boolean.FALSE;
        }
        latest = latest == null ? helper.generateEmptyDynamicObject() : latest;
        latest.set("person", personId);
        latest.set("employee", employeeId);
        helper.saveOne(latest);
        return Boolean.TRUE;
    }

    private static void appoint(DynamicObject affair, DynamicObject rel) {
        rel.set("appointtype", affair.get("appointtype"));
        rel.set("appointdispatchnumber", affair.get("dispbatchnum"));
        rel.set("apptreasonggroup", affair.get("apptreasongroup"));
        rel.set("appointdate", affair.get("effectdate"));
    }
}
