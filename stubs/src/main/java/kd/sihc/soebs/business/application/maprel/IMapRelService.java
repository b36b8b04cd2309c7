// Stand-in for the cadre base-service application's mapping service, written from this project's
// callers: makes target objects from a source bill by a mapping relation.
package kd.sihc.soebs.business.application.maprel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;

public interface IMapRelService {

    /** The target objects (not saved) that the mapping of this number makes from the source bill. */
    ResponseDTO<MapRelHandleResVal> getMappingObjList(String mapNum, DynamicObject srcBill);

    /** The same, from the source bill of that bill number in the mapping's source form. */
    ResponseDTO<MapRelHandleResVal> getMappingObjList(String mapNum, String srcBillNo);
}
