/*
 * Copies what the user entered in the completion pop-up onto the selected investigation solutions
 * at the start of the operation transaction. The pop-up entity arrives as a serialized string in
 * the "pop_data_entity" option variable and is rebuilt against the "soecadm_finishinvsolution"
 * type. For each solution, its chosen investigation methods are merged with the mandatory
 * activities configured for that solution. Its dates, location and preview text overwrite the
 * solution's, and its leader and member multi-select rows replace the existing ones through
 * mulDynamicObj. Attachments are then moved with PopAttachmentHelper. When the variable is missing
 * or empty, no entity is changed, although the activity configuration is still queried.
 */
package kd.sihc.soecadm.opplugin.web.investiprogramme;

import java.util.Arrays;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityNodeConf;
import kd.sihc.soecadm.business.application.service.activity.ActivityPlugRemoveService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.inv.InvMethodActivityConfig;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 调查方案-完结弹窗的完结操作插件
 */
public class InvestigationSolutionBillDataWriteOp extends HRCoreBaseBillOp {
    /**
     * 流程任务移除服务
     */
    private static final ActivityPlugRemoveService PLUG_REMOVE_SERVICE = ServiceFactory.getService(ActivityPlugRemoveService.class);


    /**
     * 根据动态对象，将单表对象列表合并到目标动态对象中
     *
     * @param targetObj 目标动态对象
     * @param srcObj    源动态对象
     * @param fieldKey  单表字段名称
     */
    private static void mulDynamicObj(DynamicObject targetObj, DynamicObject srcObj, String fieldKey) {
        //获取目标对象单表集合
        DynamicObjectCollection targetCol = targetObj.getDynamicObjectCollection(fieldKey);
        //清除
        targetCol.clear();
        //遍历源对象单表集合
        for (DynamicObject dialogObj : srcObj.getDynamicObjectCollection(fieldKey)) {
            //根据单表类型实例化单表对象
            DynamicObject dynamicObject = new DynamicObject(targetCol.getDynamicObjectType());
            //为单表对象的单表字段赋值
            dynamicObject.set("fbasedataid_id", dialogObj.get("fbasedataid_id"));
            //在目标对象单表集合中插入新单表对象
            targetCol.add(dynamicObject);
        }
        //为目标动态对象的单表字段赋值
        targetObj.set(fieldKey, targetCol);
    }

    /**
     * Same key list as the completion plugin. invleader and invmember are loaded because
     * mulDynamicObj rewrites their collections in place.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        /* 调查类型 */
        e.getFieldKeys().add("invmethodoption");
        /* 开始时间 */
        e.getFieldKeys().add("invstartdate");
        /* 结束时间 */
        e.getFieldKeys().add("invenddate");
        /* 调查地点 */
        e.getFieldKeys().add("invlocation");
        /* 调查负责人 */
        e.getFieldKeys().add("invleader");
        /* 调查组成员 */
        e.getFieldKeys().add("invmember");
        /* 公示说明 */
        e.getFieldKeys().add("releasepreview");
        /* 任务状态 */
        e.getFieldKeys().add("activitystatus");
        /* 最后一次申请登记Id */
        e.getFieldKeys().add("appremregid");
        /* 运作状态 */
        e.getFieldKeys().add("operatestatus");
        /* 关联任职记录ID */
        e.getFieldKeys().add("perpositionentity.instanceid");
        /* 干部申请登记Id */
        e.getFieldKeys().add("perpositionentity.appremid");
    }

    /**
     * Entities are changed in place, so the values written below go into the data this operation
     * carries on with.
     */
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        //popUp弹窗的操作下，获取操作选项
        OperateOption option = this.getOption();
        // The default is null, so a call without the pop-up variable fails the isNotEmpty check
        // below and leaves the entities as loaded.
        String dataEntityStr = option.getVariableValue("pop_data_entity", null);
        //调查方式对应的流程环节关系表
        Map<Long, String> invMap = InvMethodActivityConfig.getInvMethodActivityMap();
        //获取调查活动配置信息
        Map<Long, Map<Long, ActivityNodeConf>> activityInsMap = PLUG_REMOVE_SERVICE.getActivityGroupIns(Arrays.asList(e.getDataEntities()), InvMethodActivityConfig.getInvActivityList());
        if (StringUtils.isNotEmpty(dataEntityStr)) {
            //获取弹窗内数据
            DynamicObject popObj = HRBaseServiceHelper.create("soecadm_finishinvsolution").generateEmptyDynamicObject();
            // Deserializing against the empty pop-up object's type makes the string's properties
            // line up with the finishinvsolution structure.
            DynamicObject popDataEntity = (DynamicObject) DataEntitySerializer.deSerializerFromString(dataEntityStr, popObj.getDataEntityType());
            for (DynamicObject entity : e.getDataEntities()) {
                // The pop-up selection is one comma-joined string, and it is read again for each
                // solution.
                String invMethodOption = (String) popDataEntity.get("invmethodoption");
                //获取弹窗中选择的调查方式
                Set<String> invMethodOptionSet = Arrays.stream(invMethodOption.split(",")).collect(Collectors.toSet());
                //获取调查方案id
                long invSolutionId = entity.getLong("id");
                // A solution with no configuration entry keeps only the pop-up selection.
                Optional.ofNullable(activityInsMap.get(invSolutionId)).ifPresent(activityIns -> {
                    for (Map.Entry<Long, String> invEntry : invMap.entrySet()) {
                        //获取调查活动id
                        Long activityId = invEntry.getKey();
                        //调查类型key
                        String activityKey = invEntry.getValue();
                        ActivityNodeConf nodeConf = activityIns.get(activityId);
                        //必选的调查活动始终加入调查方式
                        if (nodeConf != null && nodeConf.isMust()) {
                            invMethodOptionSet.add(activityKey);
                        }
                    }
                });
                // Example: pop-up "A,B" plus a mandatory activity mapped to "C" stores A, B and C
                // comma-joined, in set iteration order.
                entity.set("invmethodoption", String.join(",", invMethodOptionSet));
            }
            // Every selected solution receives identical pop-up values.
            for (DynamicObject entity : e.getDataEntities()) {
                entity.set("invstartdate", popDataEntity.get("invstartdate"));
                entity.set("invenddate", popDataEntity.get("invenddate"));
                entity.set("invlocation", popDataEntity.get("invlocation"));
                entity.set("releasepreview", popDataEntity.get("releasepreview"));
                //将弹窗数据中一对多的对象赋值给调查方案
                mulDynamicObj(entity, popDataEntity, "invleader");
                mulDynamicObj(entity, popDataEntity, "invmember");
            }
            // The helper is built from the same operation option that carries the pop-up data.
            PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(this.getOption());
            // Writes the pop-up attachments to the attachmentpanelap panel of the
            // soecadm_invsolution entity for all solutions in the operation.
            popAttachmentHelper.updateAttachment(e.getDataEntities(), "soecadm_invsolution", "attachmentpanelap", true);
        }
    }
}
