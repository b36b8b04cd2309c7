// Stand-in for the platform's resource manager, written from this project's callers: it gives
// back the text it is handed, formatted with the arguments when some are given.
package kd.bos.dataentity.resource;

public class ResManager {

    public static String loadKDString(String text, String resourceId, String projectName, Object... args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    public static String LoadKDString(String text, String resourceId) {
        return text;
    }
}
