/*
 * Shared behaviour for subset-check save operations. Implementers supply the run option and the
 * entity number, and the default methods load fields, copy dialog values onto records and save
 * them. When the option carries pop_data_entity, datacount "1" copies one deserialized dialog
 * object onto every record. Datacount "2" decodes a Base64 object whose entryentity rows are
 * matched to records by activityid. Unless the operation key contains completeverifiy, all records
 * are then updated under getEntityNum().
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.utils.StringJoinUtils;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 子集校验 通用操作 插件
 */
public interface ISubCheckCommonOp {

    OperateOption getRunOption();

    String getEntityNum();

    /**
     * Adds every field that the copy and save steps read or write, so the loaded data entities
     * carry them.
     */
    default void doOnPreparePropertys(PreparePropertysEventArgs e) {
        e.getFieldKeys().add("verdate");
        e.getFieldKeys().add("verifier");
        e.getFieldKeys().add("conobs");
        e.getFieldKeys().add("versitexplan");
        e.getFieldKeys().add("conobssplice");
        e.getFieldKeys().add("activitystatus");
        e.getFieldKeys().add("appremregid");
        e.getFieldKeys().add("perpositionentity.instanceid");
        e.getFieldKeys().add("perpositionentity.appremid");
    }


    default void doBeginOperationTransaction(BeginOperationTransactionArgs e) {
        OperateOption option = getRunOption();
        String popDataEntityStr = option.getVariableValue("pop_data_entity", null);
        // With no dialog data, records are saved unchanged, still subject to the operation-key
        // check below.
        if (StringUtils.isNotEmpty(popDataEntityStr)) {
            String dataCount = option.getVariableValue("datacount", null);
            // Any datacount other than "1" or "2", including null, skips copying.
            if ("1".equals(dataCount)) {
                singleDataWrite(e, popDataEntityStr);
            }
            if ("2".equals(dataCount)) {
                mulDataWrite(e, popDataEntityStr);
            }
        }
        // Operation keys containing completeverifiy skip the update done here.
        if (!e.getOperationKey().contains("completeverifiy")) {
                //保存
                HRBaseServiceHelper.create(getEntityNum()).update(e.getDataEntities());
        }
    }


    default void singleDataWrite(BeginOperationTransactionArgs e, String dataEntityStr) {
        // The empty object only provides the entity type needed to deserialize the dialog string.
        DynamicObject popObj = HRBaseServiceHelper.create("soecadm_subchecksinglepop").generateEmptyDynamicObject();
        DynamicObject popDataEntity = (DynamicObject) DataEntitySerializer.deSerializerFromString(dataEntityStr, popObj.getDataEntityType());
        for (DynamicObject entity : e.getDataEntities()) {
            propertyCopy(popDataEntity, entity);
        }
        // Attachments are carried over only on this single-record path; mulDataWrite does not
        // touch them.
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getRunOption());
        popAttachmentHelper.updateAttachment(e.getDataEntities(), getEntityNum(), "attachmentpanelap", true);

    }


    default void propertyCopy(DynamicObject popDataEntity, DynamicObject entity) {
        entity.set("verdate", popDataEntity.get("verdate"));
        //影响任免
        String conobs = popDataEntity.getString("conobs");
        //说明
        String versitexplan = popDataEntity.getString("versitexplan");
        entity.set("conobs", conobs);
        entity.set("versitexplan", versitexplan);
        // conobssplice joins the display label of conobs with the explanation, so the code letter
        // is converted first.
        String convertConObs = convertConObs(conobs);
        entity.set("conobssplice", StringJoinUtils.getInstance().getJoinStr(new String[]{convertConObs, versitexplan}));
        mulDynamicObj(entity, popDataEntity, "verifier");
    }

    /**
     * Maps "A" and "B" to localized labels loaded by resource key. Any other value, including
     * null, is returned unchanged.
     */
    default String convertConObs(String conobs) {
        if ("A".equals(conobs)) {
            conobs = ResManager.loadKDString("不影响任免", "ISubCheckCommonOp_0", "sihc-soecadm-opplugin", new Object[0]);
        }
        if ("B".equals(conobs)) {
            conobs = ResManager.loadKDString("影响任免", "ISubCheckCommonOp_1", "sihc-soecadm-opplugin", new Object[0]);
        }
        return conobs;
    }


    default void mulDataWrite(BeginOperationTransactionArgs e, String dataEntityStr) {
        DynamicObject popDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(dataEntityStr);
        DynamicObjectCollection entry = popDataEntity.getDynamicObjectCollection("entryentity");
        for (DynamicObject entity : e.getDataEntities()) {
            // Each record takes the first entry row whose activityid equals its id. Records with
            // no matching row keep their current values.
            entry.stream().filter(entryRow -> entryRow.getLong("activityid") == entity.getLong("id")).findFirst().ifPresent(entryRow -> propertyCopy(entryRow, entity));
        }
    }


    /**
     * 复制一对多字段
     */
    default void mulDynamicObj(DynamicObject targetObj, DynamicObject srcObj, String fieldKey) {
        // Replaces the target collection rather than merging: it is cleared, then one new row per
        // source row is added.
        DynamicObjectCollection targetCol = targetObj.getDynamicObjectCollection(fieldKey);
        targetCol.clear();
        for (DynamicObject dialogObj : srcObj.getDynamicObjectCollection(fieldKey)) {
            DynamicObject dynamicObject = new DynamicObject(targetCol.getDynamicObjectType());
            // Only fbasedataid_id is copied into each new row.
            dynamicObject.set("fbasedataid_id", dialogObj.get("fbasedataid_id"));
            targetCol.add(dynamicObject);
        }
        targetObj.set(fieldKey, targetCol);
    }
}
