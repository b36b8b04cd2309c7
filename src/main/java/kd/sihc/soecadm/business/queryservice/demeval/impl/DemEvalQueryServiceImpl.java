/*
 * Implements the lookup of evaluation tasks by id through the common repository.
 */
package kd.sihc.soecadm.business.queryservice.demeval.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;

public class DemEvalQueryServiceImpl implements IDemEvalQueryService {

    @Override
    public List<DynamicObject> getDemEvalByIdList(List<Long> ids) {
        // Loads full task bills by id; ids without a bill produce no element, and the list has a
        // fixed size.
        return CommonRepository.selectByIdList(ids, "soecadm_demeval");
    }
}
