package kd.sihc.soecadm.business.queryservice.demeval.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.demeval.IDemEvalQueryService;

public class DemEvalQueryServiceImpl implements IDemEvalQueryService {

    @Override
    public List<DynamicObject> getDemEvalByIdList(List<Long> ids) {
        return Arrays.asList(new HRBaseServiceHelper("soecadm_demeval").loadDynamicObjectArray(new QFilter("id", "in", ids).toArray()));
    }
}
