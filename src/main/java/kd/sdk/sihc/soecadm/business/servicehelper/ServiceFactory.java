/*
 * Delegates service lookup to the application-internal factory, so both return whatever instance
 * that factory holds for the class.
 */
package kd.sdk.sihc.soecadm.business.servicehelper;

/**
 * 对外服务工厂：与应用内服务工厂共享同一批服务实例。
 */
public class ServiceFactory {

    public static <T> T getService(Class<T> serviceClass) {
        return kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(serviceClass);
    }
}
