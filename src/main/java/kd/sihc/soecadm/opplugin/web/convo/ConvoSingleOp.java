/*
 * Transaction plugin for a single talk. Before the transaction, it fills the first data entity
 * from the page's Base64-serialized "inpconvo" variable and saves it through the talk service.
 * After the transaction, it attaches the uploaded files and runs completion when the operation key
 * contains "compl". Unlike the batch plugin, only one record is filled. When the variable is
 * absent, updateConvo receives null instead of the record.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.application.service.convo.impl.ConvoApplicationService;
import kd.sihc.soecadm.opplugin.validator.convo.ConvoCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

/*** Description: 谈话操作，单个谈话使用该OP进行事务处理
 *
 */
public class ConvoSingleOp extends HRDataBaseOp {

    private static final IConvoApplicationService convoApplicationService = new ConvoApplicationService();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 校验
        args.addValidator(new ConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        convoApplicationService.addProperty(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 设值
        DynamicObject convo = setValueHandle(args.getDataEntities()[0]);
        // Only index 0 is read, so the operation expects exactly one record. An empty data-entity
        // array would throw an ArrayIndexOutOfBoundsException here.
        convoApplicationService.updateConvo(convo);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // 附件上传
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        // Attachment upload and completion use all the data entities, not only the first one that
        // was filled.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_convo", "attachmentpanelap", true);
        if (operationKey.contains("compl")) {
            convoApplicationService.completeConvo(args.getDataEntities());
        }
    }

    /**
     * 谈话单单个谈话：把页面传入的谈话数据设置到谈话单上
     *
     * @param convo 谈话单
     * @return 设值后的谈话单，未传入谈话数据时为null
     */
    private DynamicObject setValueHandle(DynamicObject convo) {
        OperateOption option = this.getOption();
        Map<String, String> variableMap = option.getVariables();
        if (!variableMap.containsKey("inpconvo")) {
            // The method returns null rather than the unchanged record, and that null is what
            // updateConvo receives.
            return null;
        }
        String inpConvoStr = option.getVariableValue("inpconvo");
        DynamicObject inpConvo = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpConvoStr);
        // The page entry's values are copied onto the record in place, so the returned object is
        // the same one the platform holds.
        convoApplicationService.setValueHandle(convo, inpConvo);
        return convo;
    }
}
