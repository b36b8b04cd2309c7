/*
 * Saves investigation plan bills in batches through one shared helper for that entity.
 */
package kd.sihc.soecadm.business.domain.investiprogramme.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 考察方案（soecadm_invsolution）领域服务。
 */
public class InvestigationSolutionDomainService {

    private static final HRBaseServiceHelper INV_SOLUTION_HELPER = new HRBaseServiceHelper("soecadm_invsolution");

    /** 保存考察方案（调查方式、时间、地点、人员等）。 */
    public void update(DynamicObject[] solutions) {
        // The whole array is persisted in one call, and the bills must already hold the values to
        // be stored.
        INV_SOLUTION_HELPER.update(solutions);
    }
}
