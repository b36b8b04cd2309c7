package kd.sihc.soecadm.business.application.service.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 发布批应用服务：发布批（soecadm_publication）及其发布人员信息（soecadm_pubperentry）的更新。
 */
public interface IPubBatApplicationService {

    /** 操作加载发布批时须带上的字段 */
    void addProperty(PreparePropertysEventArgs args);

    /** 保存发布人员信息 */
    void updatePer(List<DynamicObject> perEntryList);

    /** 保存发布批 */
    void updatePubBat(DynamicObject pubBat);

    /** 保存发布批 */
    void updatePubBat(List<DynamicObject> pubBatList);
}
