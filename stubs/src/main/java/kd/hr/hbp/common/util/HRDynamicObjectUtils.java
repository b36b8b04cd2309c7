// Stand-in for the platform's HR DynamicObject utilities, written from this project's callers.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.entity.DynamicObject;

public class HRDynamicObjectUtils {

    /** Copies every value of the source but its id onto the target. */
    public static void copy(DynamicObject source, DynamicObject target) {
        source.copy().getValues().forEach((key, value) -> {
            if (!"id".equals(key)) {
                target.set(key, value);
            }
        });
    }
}
