// Stand-in for the platform's transaction handle, written from this project's callers: commits and rolls back nothing.
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {

    public void markRollback() {
    }

    @Override
    public void close() {
    }
}
