// Stand-in for the cadre base-service application's mapping service, written from this project's
// callers: each row of the mapping's source entry becomes one new target object with
// the mapped fields (referenced objects copied); nothing is saved.
package kd.sihc.soebs.business.application.impl.maprel;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.application.maprel.IMapRelService;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soebs.common.enums.maprel.MapNumEnum;

public class MapRelServiceImpl implements IMapRelService {

    @Override
    public ResponseDTO<MapRelHandleResVal> getMappingObjList(String mapNum, DynamicObject srcBill) {
        MapNumEnum map = MapNumEnum.getByCode(mapNum);
        if (map == null || !map.getSrcEntity().equals(srcBill.getDataEntityType().getName())) {
            return new ResponseDTO<>(false, "no mapping " + mapNum + " from " + srcBill.getDataEntityType().getName(), null);
        }
        List<DynamicObject> targets = srcBill.getDynamicObjectCollection(map.getSrcEntry()).stream().map(row -> {
            DynamicObject target = new DynamicObject(map.getTgtEntity());
            map.getFields().forEach(field -> {
                String[] names = field.split(":");
                Object value = row.get(names[0]);
                if (value != null) {
                    target.set(names[names.length - 1], value instanceof DynamicObject ? ((DynamicObject) value).copy() : value);
                }
            });
            return target;
        }).collect(Collectors.toList());
        return new ResponseDTO<>(true, null,
                new MapRelHandleResVal(Collections.singletonList(Pair.of(map.getTgtEntity(), targets))));
    }

    @Override
    public ResponseDTO<MapRelHandleResVal> getMappingObjList(String mapNum, String srcBillNo) {
        MapNumEnum map = MapNumEnum.getByCode(mapNum);
        DynamicObject srcBill = map == null ? null : new HRBaseServiceHelper(map.getSrcEntity())
                .loadDynamicObject(new QFilter("billno", "=", srcBillNo));
        if (srcBill == null) {
            return new ResponseDTO<>(false, "no source bill " + srcBillNo + " of mapping " + mapNum, null);
        }
        return getMappingObjList(mapNum, srcBill);
    }
}
