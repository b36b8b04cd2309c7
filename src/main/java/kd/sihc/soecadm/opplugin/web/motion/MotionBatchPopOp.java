/*
 * Records several motion bills at once from values entered in a batch pop-up. The pop-up's header
 * and grid arrive Base64-serialized in the operation option batchDataEntity. Inside the
 * transaction each selected bill is matched to its grid row by id, filled in, and handed to
 * updateMotionBills. After the transaction, meeting attachments go to the bills through
 * PopAttachmentHelper, and the bills are completed only when the key is batch_complete.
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
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.motion.service.MotionDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.motion.MotionCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

/**
 * @Description 根据动议名册批量录制动议
 */
public class MotionBatchPopOp extends HRCoreBaseBillOp {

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
        String batchDataEntityStr = option.getVariableValue("batchDataEntity");
        DynamicObject batchDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(batchDataEntityStr);
        // The cast above and this call assume the option holds a serialized object with an
        // entryentity collection.
        DynamicObjectCollection entryEntity = batchDataEntity.getDynamicObjectCollection("entryentity");

        //获取所选择的动议
        DynamicObject[] dataEntities = args.getDataEntities();
        //将选择的动议赋值
        for (DynamicObject dataEntity : dataEntities) {
            long dataEntityId = dataEntity.getLong("id");
            // Every grid row is scanned for each selected bill. A bill with no matching row keeps
            // its values but is still passed to updateMotionBills. If two rows name the same
            // motion, both are applied and the later row's values remain.
            for (DynamicObject entry : entryEntity) {
                long motionId = entry.getLong("motion");
                if (dataEntityId == motionId){
                    //为动议单赋值
                    motionBillAssignment(batchDataEntity, dataEntity, entry);
                }
            }
        }

        //录制动议/动议名册
        motionDomainService.updateMotionBills(dataEntities);

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        OperateOption option = getOption();
        //上传会议附件
        String meetingAttachmentPanelStr = option.getVariableValue("meetingattachmentpanel");
        List<Map<String, Object>> meetingAttachmentPanel = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(meetingAttachmentPanelStr);
        for (Map<String, Object> attachment : meetingAttachmentPanel) {
            attachment.put("lastModified", null);
        }
        // The helper is given the whole operation option, and the attachments are bound to the
        // meetingattachmentpanel field of soecadm_motion for each processed bill.
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        popAttachmentHelper.updateAttachment( args.getDataEntities(), "soecadm_motion", "meetingattachmentpanel",true);

        //完成动议/动议名册
        String operateKey = args.getOperationKey();
        // This is an exact match, so any other key stops after the attachment step, and completion
        // always follows attachment handling.
        if ("batch_complete".equals(operateKey)){
            motionDomainService.completeMotions(args.getDataEntities());
        }
    }

    /**
     * Copies the shared header values (meeting theme, date, participants, agree date) onto one
     * bill, then copies the row-specific conclusion, opinion, recommendation source, reference and
     * reason from its matching grid row.
     */
    private void motionBillAssignment(DynamicObject batchDataEntity, DynamicObject dataEntity, DynamicObject entry){
        dataEntity.set("meetingtheme",batchDataEntity.getString("meetingtheme"));
        dataEntity.set("meetingdate",batchDataEntity.getDate("meetingdate"));
        DynamicObjectCollection participants = batchDataEntity.getDynamicObjectCollection("participant");
        DynamicObjectCollection entryParticipants = dataEntity.getDynamicObjectCollection("participant");
        // 先清理实体
        entryParticipants.clear();
        for (DynamicObject participant : participants) {
            DynamicObject entryParticipant = entryParticipants.addNew();
            // Only the base data reference is copied into each row created by the bill's own
            // collection.
            entryParticipant.set("fbasedataid",participant.getDynamicObject("fbasedataid"));
        }
        dataEntity.set("agreedate",batchDataEntity.getDate("agreedate"));
        //表格中获取
        dataEntity.set("motionconclusion",entry.getString("motionconclusion"));
        dataEntity.set("motionopinion",entry.getString("motionopinion"));
        dataEntity.set("recommedsrc",entry.getDynamicObject("recommedsrc"));
        dataEntity.set("reference",entry.getString("reference"));
        dataEntity.set("recommendreason",entry.getString("recommendreason"));
    }

}
