package kd.sihc.soecadm.business.queryservice.publication.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;

/**
 * 任前公示查询服务
 */
public class PubQueryService implements IPubQueryService {

    private static final HRBaseServiceHelper PUB_BAT_HELPER = new HRBaseServiceHelper("soecadm_publication");

    private static final HRBaseServiceHelper PUB_PER_HELPER = new HRBaseServiceHelper("soecadm_pubper");

    private static final HRBaseServiceHelper PER_ENTRY_HELPER = new HRBaseServiceHelper("soecadm_pubperentry");

    @Override
    public DynamicObject getPerEntryByPerEntryId(long perEntryId) {
        return PER_ENTRY_HELPER.loadSingle(perEntryId);
    }

    @Override
    public List<DynamicObject> getPerEntryByPerEntryIdList(List<Long> perEntryIdList) {
        return load(PER_ENTRY_HELPER, perEntryIdList);
    }

    @Override
    public List<DynamicObject> getPubBatByIdList(List<Long> pubBatIdList) {
        return load(PUB_BAT_HELPER, pubBatIdList);
    }

    @Override
    public List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList) {
        return load(PUB_PER_HELPER, pubPerIdList);
    }

    @Override
    public DynamicObject getPubPerByPubPerId(long pubPerId) {
        return PUB_PER_HELPER.loadSingle(pubPerId);
    }

    private static List<DynamicObject> load(HRBaseServiceHelper helper, List<Long> ids) {
        return Arrays.asList(helper.loadDynamicObjectArray(ids.toArray()));
    }
}
