package kd.sihc.soecadm.business.application.service.convo;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;

/**
 * 谈话（soecadm_convo）应用服务：单个与批量谈话把弹窗的谈话数据写回谈话单并保存，完成时通过其任务。
 */
public interface IConvoApplicationService {

    /** 谈话操作要读的字段 */
    void addProperty(PreparePropertysEventArgs args);

    /** 把弹窗录入的谈话数据（inpConvo）设到谈话单上 */
    void setValueHandle(DynamicObject convo, DynamicObject inpConvo);

    /** 保存一张谈话单；未录入谈话数据（null）时不保存 */
    void updateConvo(DynamicObject convo);

    /** 保存谈话单 */
    void updateConvo(List<DynamicObject> convos);

    /** 完成谈话 */
    void completeConvo(DynamicObject[] convos);
}
