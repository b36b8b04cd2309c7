/*
 * Applies one popup's interview details to every selected interview bill at once. The popup bill
 * arrives Base64-serialized in the batchDataEntity option. Within the transaction its header
 * fields and person rows are copied onto each bill, and all bills are saved together through the
 * domain service. After the transaction the popup's attachments are bound to the bills and, for
 * the batch_complete key only, the bills are completed.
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
import kd.bos.id.ID;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.intconvo.service.IntConvoDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.intconvo.IntConvoCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

public class IntConvoBatchPopOp extends HRCoreBaseBillOp {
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
        String batchDataEntityStr = option.getVariableValue("batchDataEntity");
        // The same deserialized popup object feeds every bill, so all bills end up with identical
        // convoperson, convodate, convoaddr, convosm, percategory and jconvoperson values and the
        // same person list.
        DynamicObject batchDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(batchDataEntityStr);
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("convoperson",batchDataEntity.get("convoperson"));
            dataEntity.set("convodate",batchDataEntity.getDate("convodate"));
            dataEntity.set("convoaddr",batchDataEntity.getString("convoaddr"));
            dataEntity.set("convosm",batchDataEntity.getString("convosm"));
            dataEntity.set("percategory",batchDataEntity.getString("percategory"));
            DynamicObjectCollection personEntries = dataEntity.getDynamicObjectCollection("convopersonentry");
            // Existing rows are discarded and rebuilt from the popup. Each new row gets its own id
            // and keeps only inconvoperson, so the bills share no row ids.
            personEntries.clear();
            DynamicObjectCollection singleCollection = batchDataEntity.getDynamicObjectCollection("convopersonentry");
            // Only inconvoperson is copied; any other column of the popup rows is dropped. With
            // three popup rows and two bills, six new rows with six distinct ids are built.
            for (DynamicObject single : singleCollection) {
                DynamicObject newDy = new DynamicObject(personEntries.getDynamicObjectType());
                newDy.set("id", ID.genLongId());
                newDy.set("inconvoperson", single.get("inconvoperson"));
                personEntries.add(newDy);
            }
            dataEntity.set("jconvoperson",batchDataEntity.get("jconvoperson"));
        }
        // Saves all bills in one call, inside the transaction, after every bill has been filled.
        this.intConvoDomainService.updateIntConvoBills(dataEntities);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_intconvo",
                "attachmentpanelap", true);
        // Only the exact key batch_complete triggers completion; other keys using this plugin only
        // save the details and attachments.
        if ("batch_complete".equals(operationKey)) {
            // 完成
            this.intConvoDomainService.completeIntConvos(args.getDataEntities());
        }
    }
}
