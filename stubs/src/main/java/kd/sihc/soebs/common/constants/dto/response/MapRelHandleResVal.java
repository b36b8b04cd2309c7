// Stand-in for the cadre base-service application's mapping result, written from this project's
// callers: the target objects made, as pairs of target form and its objects.
package kd.sihc.soebs.common.constants.dto.response;

import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

import kd.bos.dataentity.entity.DynamicObject;

public class MapRelHandleResVal {

    private final List<Pair<String, List<DynamicObject>>> tgtFormObjPairList;

    public MapRelHandleResVal(List<Pair<String, List<DynamicObject>>> tgtFormObjPairList) {
        this.tgtFormObjPairList = tgtFormObjPairList;
    }

    public List<Pair<String, List<DynamicObject>>> getTgtFormObjPairList() {
        return tgtFormObjPairList;
    }
}
