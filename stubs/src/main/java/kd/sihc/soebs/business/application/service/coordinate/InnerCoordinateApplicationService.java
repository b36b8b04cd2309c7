// Stand-in for the cadre base-service application's coordination with the other cadre
// applications (cadre files, reserve cadres), written from this project's callers: those
// applications cannot be had here, so each call is recorded as a row of the table
// soebs_coordinatemsg (api, affairid, source, isupdate, cadrecategory, the person's ids).
package kd.sihc.soebs.business.application.service.coordinate;

import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class InnerCoordinateApplicationService {

    /** A cadre's appointment or removal took effect (source "10": an additional record). */
    public void cadmAppRemCadreConsumerApi(long affairId, String source, Boolean isUpdate, Map<String, Long> personInfo) {
        DynamicObject message = record("cadmAppRemCadreConsumerApi", affairId, source, personInfo);
        message.set("isupdate", isUpdate);
        new HRBaseServiceHelper("soebs_coordinatemsg").saveOne(message);
    }

    /** A cadre's appointment took effect: the reserve-cadre side follows it. */
    public void cadmAppRemBakCadreConsumerApi(long affairId, String source, Map<String, Long> personInfo, long cadreCategoryId) {
        DynamicObject message = record("cadmAppRemBakCadreConsumerApi", affairId, source, personInfo);
        message.set("cadrecategory", cadreCategoryId);
        new HRBaseServiceHelper("soebs_coordinatemsg").saveOne(message);
    }

    private static DynamicObject record(String api, long affairId, String source, Map<String, Long> personInfo) {
        DynamicObject message = new HRBaseServiceHelper("soebs_coordinatemsg").generateEmptyDynamicObject();
        message.set("api", api);
        message.set("affairid", affairId);
        message.set("source", source);
        personInfo.forEach(message::set);
        return message;
    }
}
