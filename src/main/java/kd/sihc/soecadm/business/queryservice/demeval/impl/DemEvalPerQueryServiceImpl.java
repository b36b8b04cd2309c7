/*
 * Implements the per-person democratic evaluation queries: it loads by id list through the common
 * repository and by registration through a shared helper.
 */
package kd.sihc.soecadm.business.queryservice.demeval.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalPerQueryService;

public class DemEvalPerQueryServiceImpl implements IDemEvalPerQueryService {

    /**
     * One helper for the per-person evaluation entity is reused by the lookup by registration.
     */
    private static final HRBaseServiceHelper DEM_EVAL_PER_HELPER = new HRBaseServiceHelper("soecadm_demevalper");

    @Override
    public List<DynamicObject> getDemEvalPerByIdList(List<Long> ids) {
        // Delegates to the general id-list load, so the returned list has a fixed size.
        return CommonRepository.selectByIdList(ids, "soecadm_demevalper");
    }

    @Override
    public DynamicObject getDemEvalPerByAppRemRegId(long appRemRegId) {
        // Loads the bill for the given registration, which by the interface's rule is the only
        // one.
        return DEM_EVAL_PER_HELPER.loadDynamicObject(new QFilter("appremregid", "=", appRemRegId));
    }
}
