// Stand-in for the platform's permission service, written from this project's callers: sign-in and rights are not part of this project, so every user holds every right.
package kd.bos.servicehelper.permission;

public class PermissionServiceHelper {

    public static boolean checkPermission(long userId, String appId, String entityName, String permissionItem) {
        return true;
    }
}
