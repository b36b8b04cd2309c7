/*
 * Implements the convo application service for soecadm_convo. addProperty adds the fields the
 * operation must load, setValueHandle copies the four popup fields onto a convo, updateConvo
 * stores one or many convos, and completeConvo passes their tasks through
 * ActivityBillApplicationService. The copy has to happen before updateConvo for the entered values
 * to be stored.
 */
package kd.sihc.soecadm.business.application.service.convo.impl;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 谈话应用服务：弹窗录入谈话人 convoperson、谈话日期 convodate、谈话地点 convoaddr 与谈话情况 convosm。
 */
public class ConvoApplicationService implements IConvoApplicationService {

    /** 弹窗录入、写回谈话单的字段 */
    private static final List<String> INPUT_FIELDS = Arrays.asList("convoperson", "convodate", "convoaddr", "convosm");

    /**
     * One helper is shared by all calls.
     */
    private static final HRBaseServiceHelper CONVO_HELPER = new HRBaseServiceHelper("soecadm_convo");

    private static final ActivityBillApplicationService ACTIVITY_BILL_SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    @Override
    public void addProperty(PreparePropertysEventArgs args) {
        // Status, registration and workflow entry fields are added for the task step, and the
        // input fields are added so setValueHandle finds them loaded.
        args.getFieldKeys().addAll(Arrays.asList("activitystatus", "appremregid", "perpositionentity",
                "perpositionentity.appremid", "perpositionentity.instanceid"));
        args.getFieldKeys().addAll(INPUT_FIELDS);
    }

    @Override
    public void setValueHandle(DynamicObject convo, DynamicObject inpConvo) {
        // Every input field is copied as it is, so a blank popup value clears the stored one.
        INPUT_FIELDS.forEach(field -> convo.set(field, inpConvo.get(field)));
    }

    @Override
    public void updateConvo(DynamicObject convo) {
        // A null convo means nothing was entered, so no save is made.
        if (convo != null) {
            CONVO_HELPER.updateOne(convo);
        }
    }

    @Override
    public void updateConvo(List<DynamicObject> convos) {
        CONVO_HELPER.update(convos.toArray(new DynamicObject[0]));
    }

    @Override
    public void completeConvo(DynamicObject[] convos) {
        // Completion is entirely the batch task pass-through; no convo field is changed here.
        ACTIVITY_BILL_SERVICE.batchThroughTask(convos);
    }
}
