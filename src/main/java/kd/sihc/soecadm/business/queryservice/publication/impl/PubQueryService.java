/*
 * Implements the pre-appointment publication lookups by handing an entity code to CommonRepository
 * for batches, person sheets and person entries. The single person-sheet lookup instead loads
 * through its own helper.
 */
package kd.sihc.soecadm.business.queryservice.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;

/**
 * 任前公示查询服务
 */
public class PubQueryService implements IPubQueryService {

    /**
     * Bound to soecadm_pubper and used only by getPubPerByPubPerId.
     */
    private static final HRBaseServiceHelper PUB_PER_HELPER = new HRBaseServiceHelper("soecadm_pubper");

    @Override
    public DynamicObject getPerEntryByPerEntryId(long perEntryId) {
        return CommonRepository.selectById(perEntryId, "soecadm_pubperentry");
    }

    @Override
    public List<DynamicObject> getPerEntryByPerEntryIdList(List<Long> perEntryIdList) {
        return CommonRepository.selectByIdList(perEntryIdList, "soecadm_pubperentry");
    }

    @Override
    public List<DynamicObject> getPubBatByIdList(List<Long> pubBatIdList) {
        return CommonRepository.selectByIdList(pubBatIdList, "soecadm_publication");
    }

    @Override
    public List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList) {
        return CommonRepository.selectByIdList(pubPerIdList, "soecadm_pubper");
    }

    @Override
    public DynamicObject getPubPerByPubPerId(long pubPerId) {
        // Loads by primary key through the helper rather than CommonRepository, unlike the list
        // lookup for the same entity.
        return PUB_PER_HELPER.loadSingle(pubPerId);
    }
}
