package kd.sihc.soecadm.business.application.service.appremcoll;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任免材料收集（任免协作，soecadm_appremcoll）应用服务。
 */
public interface AppRemCollApplicationService {

    /** 由任免信息生成其任免协作单据 */
    void initAppRemColl(DynamicObject[] appRems);

    /** 完成任免协作 */
    void finishAppRemColl(DynamicObject[] appRemColls);
}
