/*
 * Builds display names keyed by row id.
 */
package kd.sihc.soecadm.common.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任免人员的姓名显示：重名而工号不同的人员，姓名后加工号以示区分。
 */
public final class NumberNameConvertUtils {

    private NumberNameConvertUtils() {
    }

    /**
     * 各待发文人员 id -> 任免人员的显示名：姓名（appremper.name），与其中另一人重名而工号
     * （appremper.person.number）不同时为“姓名(工号)”。
     */
    public static Map<Long, String> getIdNameMap(DynamicObject[] objs) {
        Map<Long, String> map = new HashMap<>(objs.length);
        for (DynamicObject obj : objs) {
            String name = obj.getString("appremper.name");
            String number = obj.getString("appremper.person.number");
            // Each row is compared against every row, itself included, so cost grows with the
            // square of the array size. Rows with equal name and equal number stay plain. Example:
            // Chen/001 and Chen/002 give Chen(001) and Chen(002), while a lone Li stays Li.
            boolean sameName = Arrays.stream(objs).anyMatch(other -> Objects.equals(name, other.getString("appremper.name"))
                    && !Objects.equals(number, other.getString("appremper.person.number")));
            map.put(obj.getLong("id"), sameName ? name + "(" + number + ")" : name);
        }
        return map;
    }
}
