// Stand-in for the cadre base-service application's probation bills, written from this project's
// callers: a cadre probation bill is a row of the table soebs_cadreprobation holding the data it is
// made from (appremid, person, employee, position, startdate, probationperiod, enddate).
package kd.sihc.soebs.business.domain.probation;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class CadreProbationBillServiceImpl {

    public void createCadreProbation(Map<String, Object> data) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soebs_cadreprobation");
        DynamicObject bill = helper.generateEmptyDynamicObject();
        data.forEach(bill::set);
        bill.set("billstatus", "A");
        helper.saveOne(bill);
    }
}
