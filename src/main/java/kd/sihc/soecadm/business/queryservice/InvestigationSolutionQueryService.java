/*
 * Looks up the investigation plan that belongs to one appointment registration.
 */
package kd.sihc.soecadm.business.queryservice;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察方案（soecadm_invsolution）查询服务。
 */
public class InvestigationSolutionQueryService {

    /** 任免登记的考察方案，没有时为 null */
    public DynamicObject getInvestigationSolutionByAppRemId(Long appRemRegId) {
        // Loads by registration id, and a new helper is created for each call.
        return new HRBaseServiceHelper("soecadm_invsolution").loadDynamicObject(new QFilter("appremregid", "=", appRemRegId));
    }
}
