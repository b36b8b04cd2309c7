/*
 * Transaction plugin for batch talks. Before the transaction, it copies one talk entry sent from
 * the page onto every selected talk record and saves them all through the talk service. The page
 * data arrives as the Base64-serialized option variable "inpconvo". Without that variable the
 * records are saved as loaded. After the transaction, it attaches the uploaded files to the
 * records and runs completion when the operation key contains "compl". Validation and field
 * loading are the same as in the common talk plugin.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import java.util.Arrays;
import java.util.List;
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

/*** Description: 谈话操作，批量谈话使用该OP进行事务处理
 *
 */
public class ConvoMultiOp extends HRDataBaseOp {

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
        // 批量设值
        List<DynamicObject> convoList = setValueHandle(args.getDataEntities());
        // The records are filled first so that updateConvo saves the values taken from the page.
        convoApplicationService.updateConvo(convoList);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // 附件上传
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        // Attachments are written after the commit for entity soecadm_convo and panel
        // attachmentpanelap. This happens before the completion check, so it runs whatever the
        // operation key is.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_convo", "attachmentpanelap", true);
        if (operationKey.contains("compl")) {
            convoApplicationService.completeConvo(args.getDataEntities());
        }
    }

    /**
     * 谈话单批量谈话：把页面传入的谈话数据设置到每一张谈话单上
     *
     * @param convos 谈话单
     * @return 谈话单列表
     */
    private List<DynamicObject> setValueHandle(DynamicObject[] convos) {
        OperateOption option = this.getOption();
        Map<String, String> variableMap = option.getVariables();
        // Without page data the records come back unchanged, and updateConvo still runs on them.
        if (!variableMap.containsKey("inpconvo")) {
            return Arrays.asList(convos);
        }
        String inpConvoStr = option.getVariableValue("inpconvo");
        // The entry is deserialized only once, outside the loop.
        DynamicObject inpConvo = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpConvoStr);
        // Every record is filled from that same source object, so all selected talks get identical
        // page values.
        Arrays.stream(convos).forEach(convo -> convoApplicationService.setValueHandle(convo, inpConvo));
        return Arrays.asList(convos);
    }
}
