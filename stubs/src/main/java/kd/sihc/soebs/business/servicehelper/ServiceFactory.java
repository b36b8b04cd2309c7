// Stand-in for the cadre base-service application's service factory, written from this project's
// callers: one shared instance a service class, made by its no-argument constructor.
package kd.sihc.soebs.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            // made outside the map: a service may take other services while it is made
            try {
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
            }
            Object existing = SERVICES.putIfAbsent(serviceClass, service);
            service = existing == null ? service : existing;
        }
        return (T) service;
    }
}
