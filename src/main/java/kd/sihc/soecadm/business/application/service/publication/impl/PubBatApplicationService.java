/*
 * Saves publication batches and their publisher entries through two helpers, one bound to
 * soecadm_publication and one to soecadm_pubperentry, and adds the push status field so that
 * operations load it.
 */
package kd.sihc.soecadm.business.application.service.publication.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;

/**
 * 发布批应用服务
 */
public class PubBatApplicationService implements IPubBatApplicationService {

    /**
     * Helpers are created once and shared, each bound to its own entity, so rows of one entity
     * must not be passed to the other helper.
     */
    private static final HRBaseServiceHelper PUB_BAT_HELPER = new HRBaseServiceHelper("soecadm_publication");

    private static final HRBaseServiceHelper PER_ENTRY_HELPER = new HRBaseServiceHelper("soecadm_pubperentry");

    /**
     * 推送状态 pushstatus：删除前的校验（DelPubValidator）据此只允许删除待推送的发布批。
     */
    @Override
    public void addProperty(PreparePropertysEventArgs args) {
        // Without this field the loaded batch would lack pushstatus, and the delete check could
        // not tell whether a batch is still waiting to be pushed.
        args.getFieldKeys().add("pushstatus");
    }

    @Override
    public void updatePer(List<DynamicObject> perEntryList) {
        // The list is turned into an array so that all entries are saved in one update call.
        PER_ENTRY_HELPER.update(perEntryList.toArray(new DynamicObject[0]));
    }

    @Override
    public void updatePubBat(DynamicObject pubBat) {
        PUB_BAT_HELPER.updateOne(pubBat);
    }

    @Override
    public void updatePubBat(List<DynamicObject> pubBatList) {
        PUB_BAT_HELPER.update(pubBatList.toArray(new DynamicObject[0]));
    }
}
