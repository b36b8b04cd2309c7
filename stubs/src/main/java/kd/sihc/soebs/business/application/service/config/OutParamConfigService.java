// Stand-in for the cadre base-service application's outer parameter configuration, written from
// this project's callers: a parameter (they ask for outmsgoa, messages approved in an outer OA
// system) is a flag, the system property soebs.outparam.<type>, false when unset.
package kd.sihc.soebs.business.application.service.config;

public class OutParamConfigService {

    public Object getConfigParamValByType(String type) {
        return Boolean.valueOf(System.getProperty("soebs.outparam." + type, "false"));
    }
}
