// Stand-in for the platform's HR object utilities, written from this project's callers.
package kd.hr.hbp.common.util;

import kd.bos.dataentity.utils.ObjectUtils;

public class HRObjectUtils {

    public static boolean isEmpty(Object value) {
        return ObjectUtils.isEmpty(value);
    }
}
