/*
 * Copies attachments from the operation option variable pop_attachment_data onto saved records.
 * The variable holds a JSON list of attachment maps. updateAttachment saves that list as temporary
 * attachments on each given entity inside a new transaction. updateInvrecordAttachment uploads the
 * same list to the investigation record linked to each entity's registration. Both methods do
 * nothing when the variable is empty or absent.
 */
package kd.sihc.soecadm.opplugin.validator.util;

import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.threads.ThreadPools;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.subcheck.form.SubCheckCommonApplicationService;
import kd.sihc.soecadm.business.queryservice.InvrecordQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.utils.AttachmentUtils;

import org.apache.commons.lang3.StringUtils;

public class PopAttachmentHelper {
    InvrecordQueryService invrecordQueryService = ServiceFactory.getService(InvrecordQueryService.class);
    /**
     * Holds the option the caller passes in; both public methods read the attachment JSON from it.
     */
    OperateOption option;

    public PopAttachmentHelper(OperateOption option) {
        this.option = option;
    }

    public OperateOption getOption() {
        return this.option;
    }

    /**
     * Every entity gets the same parsed attachment list under the attachPanel key; entityNum is
     * passed along but the save helpers do not read it.
     */
    public void updateAttachment(DynamicObject[] dataEntities, String entityNum, String attachPanel, boolean sync) {
        // Opens a transaction separate from any enclosing one; the finally block always closes it.
        TXHandle txHandle = TX.requiresNew();
        Throwable primaryError = null;

        try {
            try {
                OperateOption opOption = this.getOption();
                String attachmentDataStr = opOption.getVariableValue("pop_attachment_data", null);
                if (StringUtils.isNotEmpty(attachmentDataStr)) {
                    List<Map<String, Object>> attachmentData = SerializationUtils.fromJsonStringToList(attachmentDataStr, Map.class);
                    int count = dataEntities.length;

                    for(int i = 0; i < count; ++i) {
                        DynamicObject entity = dataEntities[i];
                        // When sync is true the save is submitted to ThreadPools.executeOnce and
                        // runs on a pool thread; otherwise it runs here on the calling thread.
                        if (sync) {
                            this.doUpdateAttachmentSync(attachmentData, entity, entityNum, attachPanel);
                        } else {
                            this.doUpdateAttachment(attachmentData, entity, entityNum, attachPanel);
                        }
                    }
                }
            } catch (Exception exception) {
                // Marks the new transaction for rollback before rethrowing, so an attachment save
                // that fails part-way through the loop is not committed.
                txHandle.markRollback();
                throw exception;
            }
        } catch (Throwable error) {
            primaryError = error;
            throw error;
        } finally {
            if (txHandle != null) {
                // When the body already failed, an error from close is attached to that failure as
                // suppressed, so the first cause is kept.
                if (primaryError != null) {
                    try {
                        txHandle.close();
                    } catch (Throwable closeError) {
                        primaryError.addSuppressed(closeError);
                    }
                } else {
                    txHandle.close();
                }
            }

        }

    }

    private void doUpdateAttachment(List<Map<String,Object>> attachmentData, DynamicObject entity, String entityNum, String attachPanel) {
        Object pkValue = entity.getPkValue();
        Map<String, Object> attachmentMap = Maps.newHashMapWithExpectedSize(1);
        attachmentMap.put(attachPanel, attachmentData);
        String formId = entity.getDataEntityType().getName();
        // The app id is looked up from the metadata cache by the entity's own type name;
        // saveTempAttachments needs it with the form id and primary key.
        String appId = EntityMetadataCache.getDataEntityType(formId).getAppId();
        AttachmentServiceHelper.saveTempAttachments(formId, pkValue, appId, attachmentMap);
    }

    private void doUpdateAttachmentSync(List<Map<String, Object>> attachmentData, DynamicObject entity, String entityNum, String attachPanel) {
        ThreadPools.executeOnce("InvestigationSolutionBillFinishOp.updateAttachment", () -> {
            Object pkValue = entity.getPkValue();
            Map<String, Object> attachmentMap = Maps.newHashMapWithExpectedSize(1);
            attachmentMap.put(attachPanel, attachmentData);
            String formId = entity.getDataEntityType().getName();
            String appId = EntityMetadataCache.getDataEntityType(formId).getAppId();
            AttachmentServiceHelper.saveTempAttachments(formId, pkValue, appId, attachmentMap);
        });
    }

    /**
     * For each entity, reloads the stored row by id to get its registration id. It then finds that
     * registration's investigation record and uploads the shared attachment list there. No
     * transaction is opened here.
     */
    public void updateInvrecordAttachment(DynamicObject[] dataEntities) {
        OperateOption opOption = this.getOption();
        String attachmentDataStr = opOption.getVariableValue("pop_attachment_data", null);
        if (StringUtils.isNotEmpty(attachmentDataStr)) {
            List<Map<String, Object>> attachmentData = SerializationUtils.fromJsonStringToList(attachmentDataStr, Map.class);
            int count = dataEntities.length;

            for(int i = 0; i < count; ++i) {
                DynamicObject entity = dataEntities[i];
                String name = entity.getDynamicObjectType().getName();
                long id = entity.getLong("id");
                HRBaseServiceHelper serviceHelper = HRBaseServiceHelper.create(name);
                DynamicObject storedBill = serviceHelper.queryOne("id,appremregid", (new QFilter("id", "=", id)).toArray());
                // A missing row makes storedBill null, and this line then throws.
                long appRemRegId = storedBill.getLong("appremregid");
                Long invrecordId = this.invrecordQueryService.getInvrecordId(appRemRegId);
                // Reverse lookup in IMMUTABLE_MAP: the first key whose value equals this entity's
                // type name, or null when none matches. That key becomes the prefix of the
                // attachment field name.
                String attach2InvrKey = SubCheckCommonApplicationService.IMMUTABLE_MAP.entrySet().stream().filter((entry) -> {
                    return entry.getValue().equals(name);
                }).findFirst().map(Map.Entry::getKey).orElse(null);
                this.doUpdateAttachment(attachmentData, invrecordId, attach2InvrKey);
            }
        }

    }

    /**
     * An empty list uploads nothing. The maps are changed in place, and the same list object is
     * reused for every entity in the loop.
     */
    private void doUpdateAttachment(List<Map<String, Object>> attachments, Long invrecordId, String checkType) {
        if (!attachments.isEmpty()) {
            attachments.forEach((attach) -> {
                // Clears lastModified on every attachment map before both upload calls.
                attach.put("lastModified", null);
            });
            AttachmentUtils.uploadServer(attachments, "soecadm_invrecord", invrecordId);
            // The target field is checkType followed by "attachment" on the soecadm_invrecord
            // record with id invrecordId.
            AttachmentServiceHelper.upload("soecadm_invrecord", invrecordId, checkType + "attachment", attachments);
        }

    }
}
