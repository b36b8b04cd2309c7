/*
 * Hands out one cached instance per service class, created reflectively on first request and never
 * removed. A second lookup resolves an entity code to a domain service class name and goes through
 * the same cache.
 */
package kd.sihc.soecadm.business.servicehelper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.common.collect.ImmutableMap;

/**
 * 服务工厂：每个服务类一个共享实例，由其无参构造创建；实体编码对应其领域服务。
 */
public class ServiceFactory {

    private static final Map<Class<?>, Object> SERVICES = new ConcurrentHashMap<>();

    /** 实体编码 -> 领域服务类名 */
    private static final Map<String, String> ENTITY_SERVICES = ImmutableMap.of(
            "soecadm_discdeci", "kd.sihc.soecadm.business.domain.discussiondecision.service.DiscDeciDomainService");

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        Object service = SERVICES.get(serviceClass);
        if (service == null) {
            // 服务的构造可能再取其他服务，故在映射之外创建
            try {
                // A missing or inaccessible no-argument constructor is rethrown as the
                // IllegalStateException below.
                service = serviceClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create service " + serviceClass.getName(), e);
            }
            // Two threads may both construct an instance; putIfAbsent keeps whichever was stored
            // first and discards the other, so all callers share one object.
            Object existing = SERVICES.putIfAbsent(serviceClass, service);
            service = existing == null ? service : existing;
        }
        return (T) service;
    }

    public static Object getService(String entityName) {
        String className = ENTITY_SERVICES.get(entityName);
        if (className == null) {
            throw new IllegalArgumentException("no domain service for entity " + entityName);
        }
        try {
            // Only entity codes listed in ENTITY_SERVICES reach this point.
            return getService(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
