/*
 * Saves a list of publisher-info bills to soecadm_pubper in one update call.
 */
package kd.sihc.soecadm.business.application.service.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;

/**
 * 发布人员信息单应用服务
 */
public class PubPerApplicationService implements IPubPerApplicationService {

    private static final HRBaseServiceHelper PUB_PER_HELPER = new HRBaseServiceHelper("soecadm_pubper");

    @Override
    public void updatePubPer(List<DynamicObject> pubPerList) {
        // An empty list gives an empty array, so nothing is saved.
        PUB_PER_HELPER.update(pubPerList.toArray(new DynamicObject[0]));
    }
}
