/*
 * Reads one setting from the application configuration and falls back to a default.
 */
package kd.sdk.sihc.soecadm.business.service.config;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 应用配置（soecadm_appconfig）服务。
 */
public class AppConfigService {

    /**
     * 组织流程规则（orgprocessrule）：“2”按员工所在组织有无组织流程决定是否走组织流程，其他不走；未配置时为“1”。
     */
    public String getOrgProcessRule() {
        DynamicObject config = new HRBaseServiceHelper("soecadm_appconfig").queryOne("orgprocessrule", null);
        // A missing row and an empty value both yield "1"; any other stored value is returned as
        // it is.
        return config == null || config.getString("orgprocessrule").isEmpty() ? "1" : config.getString("orgprocessrule");
    }
}
