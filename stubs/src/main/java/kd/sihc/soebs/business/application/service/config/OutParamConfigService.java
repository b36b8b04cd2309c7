// Stand-in for the cadre base-service application's outer parameter configuration, written from
// this project's callers: a parameter's value is the system property soebs.outparam.<type>
// ("true"/"false" read as a flag); an unset parameter takes its default (outmsgoa, messages
// approved in an outer OA system: false).
package kd.sihc.soebs.business.application.service.config;

import java.util.Map;

public class OutParamConfigService {

    private static final Map<String, String> DEFAULTS = Map.of("outmsgoa", "false");

    public Object getConfigParamValByType(String type) {
        String value = System.getProperty("soebs.outparam." + type, DEFAULTS.get(type));
        return "true".equals(value) || "false".equals(value) ? Boolean.valueOf(value) : value;
    }
}
