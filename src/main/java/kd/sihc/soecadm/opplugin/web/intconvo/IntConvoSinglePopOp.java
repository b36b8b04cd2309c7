/*
 * Applies a popup's interview details to one interview bill. The popup bill comes
 * Base64-serialized in the singleDataEntity option. Inside the transaction its header fields and
 * person rows replace those of the first data entity, which is then saved alone through
 * updateIntConvoBill. After the transaction the popup's attachments are bound and, for the
 * single_complete key only, the bill is completed.
 */
package kd.sihc.soecadm.opplugin.web.intconvo;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.intconvo.service.IntConvoDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.intconvo.IntConvoCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

public class IntConvoSinglePopOp extends HRCoreBaseBillOp {
    private static final IntConvoDomainService intConvoDomainService = ServiceFactory.getService(IntConvoDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new IntConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        intConvoDomainService.intConvoOpAddField(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        OperateOption option = getOption();
        String singleDataEntityStr = option.getVariableValue("singleDataEntity");
        DynamicObject singleDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(singleDataEntityStr);

        // Only the first data entity is filled and saved; this hook leaves any further selected
        // bills as they are.
        DynamicObject intConvoBill = args.getDataEntities()[0];

        intConvoBill.set("convoperson",singleDataEntity.get("convoperson"));
        intConvoBill.set("convodate",singleDataEntity.getDate("convodate"));
        intConvoBill.set("convoaddr",singleDataEntity.getString("convoaddr"));
        intConvoBill.set("convosm",singleDataEntity.getString("convosm"));
        intConvoBill.set("percategory",singleDataEntity.getString("percategory"));

        DynamicObjectCollection personEntries = intConvoBill.getDynamicObjectCollection("convopersonentry");
        // Clearing first means the bill ends with exactly the popup's rows: with two popup rows
        // and three old rows, two rows remain.
        personEntries.clear();
        DynamicObjectCollection singleCollection = singleDataEntity.getDynamicObjectCollection("convopersonentry");
        for (DynamicObject single : singleCollection) {
            DynamicObject newDy = new DynamicObject(personEntries.getDynamicObjectType());
            // Unlike the batch popup, rows keep the popup row ids instead of fresh ones, which
            // works because only one bill receives them; only inconvoperson is copied from each
            // row.
            newDy.set("id", single.getLong("id"));
            newDy.set("inconvoperson", single.get("inconvoperson"));
            personEntries.add(newDy);
        }

        intConvoBill.set("jconvoperson",singleDataEntity.get("jconvoperson"));

        // The single-bill service call matches the one entity filled above.
        this.intConvoDomainService.updateIntConvoBill(intConvoBill);

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_intconvo",
                "attachmentpanelap", true);
        // Completion happens only on an exact match with single_complete; other keys bound here
        // only save the details and attachments.
        if ("single_complete".equals(operationKey)) {
            // 完成
            this.intConvoDomainService.completeIntConvos(args.getDataEntities());
        }
    }
}
