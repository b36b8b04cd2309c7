// Stand-in for the platform's id generator, written from this project's callers: ids count up in
// the process from 1000001, so ids written by hand in an input stay below them.
package kd.bos.id;

import java.util.concurrent.atomic.AtomicLong;

public class ID {

    private static final AtomicLong NEXT = new AtomicLong();

    static {
        reset();
    }

    public static long genLongId() {
        return NEXT.incrementAndGet();
    }

    public static void reset() {
        NEXT.set(1000000L);
    }
}
