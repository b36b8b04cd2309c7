package kd.sihc.soecadm.business.application.service.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 发布人员信息单（soecadm_pubper）应用服务。活动状态 activitystatus：“0”待录入，“1”已完成，“2”已终止，“3”审批中（已入发布批 pubbatid）。
 */
public interface IPubPerApplicationService {

    /** 保存发布人员信息单 */
    void updatePubPer(List<DynamicObject> pubPerList);
}
