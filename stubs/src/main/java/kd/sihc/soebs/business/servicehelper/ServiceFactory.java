// Stand-in for the cadre base-service application's service factory, written from this project's
// callers: they take this application's services from it too, so it hands out the same shared
// instances as kd.sihc.soecadm.business.servicehelper.ServiceFactory.
package kd.sihc.soebs.business.servicehelper;

public class ServiceFactory {

    public static <T> T getService(Class<T> serviceClass) {
        return kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(serviceClass);
    }
}
