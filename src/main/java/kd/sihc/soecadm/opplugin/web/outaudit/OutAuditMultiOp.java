/*
 * Validates and saves out-audit bills selected in bulk, optionally filling each one from a
 * serialized input bill before the save. After the transaction it refreshes attachments and, for
 * completion keys, runs the completion step. beginOperationTransaction builds the list through
 * setValueHandle and passes it to updateOutAudit inside the transaction.
 * afterExecuteOperationTransaction works on the same data entities once they have committed. The
 * input bill arrives in the operation option variable inpoutaudit.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import java.util.Arrays;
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
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.outaudit.IOutAuditApplicationService;
import kd.sihc.soecadm.business.application.service.outaudit.impl.OutAuditApplicationService;
import kd.sihc.soecadm.opplugin.validator.outaudit.OutAuditCommonValidator;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

public class OutAuditMultiOp extends HRDataBaseOp {

    private static final IOutAuditApplicationService outAuditApplicationService = new OutAuditApplicationService();

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new OutAuditCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        outAuditApplicationService.addProperty(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        //整理出转调单列表
        List<DynamicObject> outAuditList = setValueHandle(args.getDataEntities());
        outAuditApplicationService.updateOutAudit(outAuditList);

    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // 附件处理
        final PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(this.getOption());
        // Runs for every operation key and before the completion check, so attachments are updated
        // even when completion is not triggered.
        popAttachmentHelper.updateAttachment(args.getDataEntities(), "soecadm_outaudit", "attachmentpanelap", true);

        if (operationKey.contains("compl")) {
            outAuditApplicationService.completeOutAudit(args.getDataEntities());
        }

    }

    /**
     * Returns the selected entities as a list backed by the same array, untouched when no
     * inpoutaudit variable is set. Otherwise the variable is decoded from Base64 into a bill, and
     * its entryentity rows are matched to entities by outauditid. For example, an entity with id
     * 101 gets the first row whose outauditid is 101, or null if no row has it. The service then
     * fills each entity from the bill and its row.
     */
    private List<DynamicObject> setValueHandle(DynamicObject[] outAudits) {
        OperateOption option = this.getOption();
        Map<String, String> variableMap = option.getVariables();
        if (!variableMap.containsKey("inpoutaudit")) {
            return Arrays.asList(outAudits);
        }
        String inpOutAuditStr = option.getVariableValue("inpoutaudit");
        DynamicObject inpOutAudit = (DynamicObject) SerializationUtils.deSerializeFromBase64(inpOutAuditStr);

        DynamicObjectCollection outAuditEntryList = inpOutAudit.getDynamicObjectCollection("entryentity");
        Arrays.stream(outAudits).forEach(outAudit -> {
            DynamicObject outAuditEntry = outAuditEntryList.stream().filter(entry -> entry.getLong("outauditid") == outAudit.getLong("id")).findFirst().orElse(null);
            outAuditApplicationService.setValueHandle(outAudit, inpOutAudit, outAuditEntry);
        });
        return Arrays.asList(outAudits);
    }

}
