/*
 * Records one motion bill from values entered in a single pop-up. The pop-up data arrives
 * Base64-serialized in the operation option singleDataEntity. It is copied onto the first data
 * entity inside the transaction, then updateMotionBill records it. After the transaction, meeting
 * and recommendation attachments from two other option values are uploaded and bound to that bill,
 * and completion runs only for the single_complete key.
 */
package kd.sihc.soecadm.opplugin.web.motion;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.motion.service.MotionDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.AttachmentUtils;
import kd.sihc.soecadm.opplugin.validator.motion.MotionCommonValidator;

/**
 * @Description 根据动议名册生成动议
 */
public class MotionSinglePopOp extends HRCoreBaseBillOp {

    /**
     * Looked up once when the class loads and shared by every instance of this plugin.
     */
    private static final MotionDomainService motionDomainService = ServiceFactory.getService(MotionDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new MotionCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        motionDomainService.motionOpAddFields(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        OperateOption option = getOption();
        String singleDataEntityStr = option.getVariableValue("singleDataEntity");
        DynamicObject singleDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(singleDataEntityStr);

        // Only the first entity is written; any others in the operation are left as loaded, and an
        // empty array makes this index throw.
        DynamicObject motionBill = args.getDataEntities()[0];
        motionBill.set("meetingtheme",singleDataEntity.getString("meetingtheme"));
        motionBill.set("meetingdate",singleDataEntity.getDate("meetingdate"));
        DynamicObjectCollection participants = singleDataEntity.getDynamicObjectCollection("participant");
        DynamicObjectCollection entryParticipants = motionBill.getDynamicObjectCollection("participant");
        // 先清理实体
        entryParticipants.clear();
        for (DynamicObject participant : participants) {
            DynamicObject entryParticipant = entryParticipants.addNew();
            entryParticipant.set("fbasedataid",participant.getDynamicObject("fbasedataid"));
        }
        motionBill.set("agreedate",singleDataEntity.getDate("agreedate"));
        // The batch plugin takes these five values from a grid row, but here all of them come from
        // the pop-up's own fields.
        motionBill.set("motionconclusion",singleDataEntity.getString("motionconclusion"));
        motionBill.set("motionopinion",singleDataEntity.getString("motionopinion"));
        motionBill.set("recommedsrc",singleDataEntity.getDynamicObject("recommedsrc"));
        motionBill.set("reference",singleDataEntity.getString("reference"));
        motionBill.set("recommendreason",singleDataEntity.getString("recommendreason"));

        //录制动议/动议名册
        motionDomainService.updateMotionBill(motionBill);

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        OperateOption option = getOption();
        // Taken from the same first entity, so the attachments bind to the bill filled in during
        // the transaction.
        long motionId = args.getDataEntities()[0].getLong("id");

        //上传会议附件
        String meetingAttachmentPanelStr = option.getVariableValue("meetingattachmentpanel");
        List<Map<String, Object>> meetingAttachmentPanel = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(meetingAttachmentPanelStr);
        for (Map<String, Object> attachment : meetingAttachmentPanel) {
            // The cleared maps are what both upload calls below receive, so neither sees the
            // pop-up's lastModified value.
            attachment.put("lastModified", null);
        }
        // Each panel takes two steps: AttachmentUtils.uploadServer is called with the maps first,
        // then AttachmentServiceHelper binds them to the bill's meetingattachmentpanel field under
        // the soecadm_motion form.
        AttachmentUtils.uploadServer(meetingAttachmentPanel, "soecadm_motion", motionId);
        AttachmentServiceHelper.upload("soecadm_motion", motionId,"meetingattachmentpanel",meetingAttachmentPanel);

        //上传推荐信附件
        String recommendAttachmentPanelStr = option.getVariableValue("recommendattachmentpanel");
        List<Map<String, Object>> recommendAttachmentPanel = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(recommendAttachmentPanelStr);
        for (Map<String, Object> attachment : recommendAttachmentPanel) {
            attachment.put("lastModified", null);
        }
        AttachmentUtils.uploadServer(recommendAttachmentPanel, "soecadm_motion", motionId);
        // The recommendation letters take the same two steps and are bound to the
        // recommendattachmentpanel field of the same bill.
        AttachmentServiceHelper.upload("soecadm_motion", motionId,"recommendattachmentpanel",recommendAttachmentPanel);

        //完成动议/动议名册
        String operateKey = args.getOperationKey();
        // This is an exact match, so completion runs only for single_complete and only after both
        // attachment panels are uploaded.
        if ("single_complete".equals(operateKey)){
            motionDomainService.completeMotions(args.getDataEntities());
        }
    }

}
