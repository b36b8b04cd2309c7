// Stand-in for the cadre base-service application's document-system integration, written from
// this project's callers: the document system is a server that cannot be had here, so each bill
// pushed to it is recorded as a row of the table soebs_docsysmsg (entity, billid, billno,
// disptxt_tag, pushtime).
package kd.sihc.soebs.business.domain.integration;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class IntegrateDocSysService {

    private static final IntegrateDocSysService INSTANCE = new IntegrateDocSysService();

    public static IntegrateDocSysService getInstance() {
        return INSTANCE;
    }

    public void pushOutgoingMsg(List<DynamicObject> bills) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soebs_docsysmsg");
        for (DynamicObject bill : bills) {
            DynamicObject message = helper.generateEmptyDynamicObject();
            message.set("entity", bill.getDataEntityType().getName());
            message.set("billid", bill.getLong("id"));
            message.set("billno", bill.getString("billno"));
            message.set("disptxt_tag", bill.getString("disptxt_tag"));
            message.set("pushtime", new Date());
            helper.saveOne(message);
        }
    }
}
