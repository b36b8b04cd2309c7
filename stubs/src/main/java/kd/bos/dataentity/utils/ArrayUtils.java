// Stand-in for the platform's ArrayUtils, written from this project's callers.
package kd.bos.dataentity.utils;

import java.util.Arrays;
import java.util.Collections;

public class ArrayUtils {

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /** Reverses the array in place. */
    public static void reverse(Object[] array) {
        if (array != null) {
            Collections.reverse(Arrays.asList(array));
        }
    }
}
