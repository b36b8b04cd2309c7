// Stand-in for the platform's request context, written from this project's callers: the current user id comes from the setting soecadm.userid (default 1).
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CONTEXT = new RequestContext();

    public static RequestContext get() {
        return CONTEXT;
    }

    public long getCurrUserId() {
        return Long.getLong("soecadm.userid", 1L);
    }
}
