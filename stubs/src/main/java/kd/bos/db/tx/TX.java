// Stand-in for the platform's transactions, written from this project's callers: the in-memory store has none, so a handle commits and rolls back nothing.
package kd.bos.db.tx;

public class TX {

    public static TXHandle requiresNew() {
        return new TXHandle();
    }
}
