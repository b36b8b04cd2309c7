/*
 * Completes a dispatch batch from a popup confirmation. The operation runs only when its option
 * carries the op_is_pop variable; otherwise it is cancelled before the transaction. Inside the
 * transaction it deserializes the popup's batch from the pop_data_entity option. For the first
 * selected batch it then saves the suspension rows, the batch number and the dispatch date, sets
 * the completion statuses, and copies effective dates and probation periods to the waiting
 * dispatch bills. It then passes every batch to the batch update service. After the transaction it
 * binds the popup's files and passes the position-change tasks of the first batch's waiting
 * dispatch bills.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispMainInfoViewApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispSuSpendApplicationService;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;
import kd.sihc.soecadm.opplugin.validator.util.PopAttachmentHelper;

import org.apache.commons.lang3.StringUtils;

public class DispatchCompleteOp extends HRDataBaseOp {

    /**
     * Each service is looked up once, when the class loads, and is shared by all instances of this
     * operation.
     */
    private final static DispBatchQueryService dispBatchQueryService =
        ServiceFactory.getService(DispBatchQueryService.class);
    private final static WaitDispApplicationService waitDispApplicationService =
        ServiceFactory.getService(WaitDispApplicationService.class);
    private final static WaitDispQueryService waitDispQueryService =
        ServiceFactory.getService(WaitDispQueryService.class);
    private final static DispBatchApplicationService BATCH_APPLICATION_SERVICE =
        ServiceFactory.getService(DispBatchApplicationService.class);
    private final static ActivityBillApplicationService activityBillApplicationService =
        ServiceFactory.getService(ActivityBillApplicationService.class);
    private final static DispSuSpendApplicationService dispSuSpendApplicationService =
        ServiceFactory.getService(DispSuSpendApplicationService.class);
    private final static DispMainInfoViewApplicationService dispMainInfoViewApplicationService =
        ServiceFactory.getService(DispMainInfoViewApplicationService.class);

    /**
     * Adds the header, attachment panel and position-entry fields to the set loaded for this
     * operation, so the later hooks can read them from the batch.
     */
    @Override
    public void onPreparePropertys(PreparePropertysEventArgs eventArgs) {
        super.onPreparePropertys(eventArgs);
        // 基础信息
        eventArgs.getFieldKeys().add("dispbatchnumber");
        eventArgs.getFieldKeys().add("dispdate");
        // 附件信息
        eventArgs.getFieldKeys().add("attachmentpanelap");
        // 职务信息
        eventArgs.getFieldKeys().add("dispbatchapprem");
        eventArgs.getFieldKeys().add("dispbatchapprem.company");
        eventArgs.getFieldKeys().add("dispbatchapprem.adminorg");
        eventArgs.getFieldKeys().add("dispbatchapprem.postpattern");
        eventArgs.getFieldKeys().add("dispbatchapprem.ismainpost");
        eventArgs.getFieldKeys().add("dispbatchapprem.postype");
        eventArgs.getFieldKeys().add("dispbatchapprem.position");
        eventArgs.getFieldKeys().add("dispbatchapprem.job");
        eventArgs.getFieldKeys().add("dispbatchapprem.stposition");
        eventArgs.getFieldKeys().add("dispbatchapprem.joblevel");
        eventArgs.getFieldKeys().add("dispbatchapprem.jobgrade");
        eventArgs.getFieldKeys().add("dispbatchapprem.cadrecategory");
        eventArgs.getFieldKeys().add("dispbatchapprem.isaddrecord");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);

        OperateOption option = getOption();
        // Only calls that set op_is_pop in the option go on to the transaction hooks; any other
        // call ends here.
        if(!option.containsVariable("op_is_pop")) {
            // 取消操作
            e.setCancel(true);
            // 控制不显示成功字样
            getOperationResult().setShowMessage(false);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // The popup values are applied to the first selected batch alone; any further batches
        // reach only the final update call.
        DynamicObject dataEntity = e.getDataEntities()[0];
        OperateOption option = getOption();
        String dataEntityStr = option.getVariableValue("pop_data_entity", null);
        // An absent or empty pop_data_entity skips all popup-driven changes, leaving only the
        // plain update below.
        if(StringUtils.isNotEmpty(dataEntityStr)){
            DynamicObject popDataEntity = (DynamicObject)SerializationUtils.deSerializeFromBase64(dataEntityStr);
            long dispBatchId = dataEntity.getLong("id");
            // 保存暂停调配信息
            dispSuSpendApplicationService.batchSave(popDataEntity.getDynamicObjectCollection("dispatchsuspend"), dispBatchId);
            // 保存批次号与调配日期
            BATCH_APPLICATION_SERVICE.updateBaseInfo(dispBatchId,
                popDataEntity.getString("dispbatchnumber"),
                popDataEntity.getDate("dispdate")
                );
            // 更改状态
            changeDispBatchStatus(dataEntity);
            // 根据相应字段来进行相关数据的更新
            updateWaitDispatchDate(popDataEntity, dataEntity);
            // The entries are copied after updateWaitDispatchDate has written actuallyeffectdate
            // onto them, so the service receives the popup dates; moving this line above that call
            // would pass the old values.
            List<DynamicObject> appremEntries = new ArrayList<>(dataEntity.getDynamicObjectCollection("dispbatchapprem"));
            dispMainInfoViewApplicationService.updateWaitDispAndAppremByAppremEntity(appremEntries);
        }
        // Runs for every batch, popup or not; because changeDispBatchStatus has already set
        // billstatus and dispbillstatus on the first batch in memory, this call receives that
        // batch with the new statuses.
        BATCH_APPLICATION_SERVICE.update(e.getDataEntities());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);

        // 处理弹窗上的附件
        PopAttachmentHelper popAttachmentHelper = new PopAttachmentHelper(getOption());
        // The popup's attachments are bound to the batches under form soecadm_dispbatchnooa and
        // panel attachmentpanelap; the last flag is false here, while the interview popups pass
        // true.
        popAttachmentHelper.updateAttachment(e.getDataEntities(), "soecadm_dispbatchnooa",
            "attachmentpanelap", false);
        // 批量完成岗位变动的任务
        batchThroughTaskForPosition(e.getDataEntities()[0]);
    }

    /**
     * Collects the waitdisp id of every position entry, in entry order with duplicates kept, looks
     * up their instance records through the query service and hands them to the activity service.
     * An empty entry list still makes both calls, with an empty list.
     */
    private void batchThroughTaskForPosition(DynamicObject dataEntity) {
        List<Long> waitDispIds =
            dataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                .map(obj -> obj.getLong("waitdisp")).collect(Collectors.toList());
        DynamicObject[] objects = waitDispQueryService.queryInstanceIdByIds(waitDispIds);
        activityBillApplicationService.batchThroughTaskForPosition(objects);
    }

    /**
     * 根据弹窗数据更新待调配单的生效日期与试用期
     * @param popDataEntity 弹窗数据
     * @param dataEntity 调配批次
     */
    private void updateWaitDispatchDate(DynamicObject popDataEntity, DynamicObject dataEntity) {
        long dispBatchId = dataEntity.getLong("id");
        // Maps each popup row's waitdisp id to its actual effective date; if two rows share an id
        // the later row wins, and a null date is stored as a null value. Example: rows (101, D1)
        // and (102, D2) give {101=D1, 102=D2}.
        Map<Long, Date> waitDispatchActDateMap =
            popDataEntity.getDynamicObjectCollection("dispbatchapprem").stream()
                .collect(HashMap::new, (map, obj) -> map.put(obj.getLong("waitdisp"), obj.getDate("actuallyeffectdate")),
                    HashMap::putAll);
        // 获取调配批次数据
        DynamicObject storedDispBatch = dispBatchQueryService.queryDispBatchById(dispBatchId);
        // Planned dates are read from the stored batch rather than from the popup, so any planned
        // date in the popup is ignored.
        Map<Long, Date> waitDispatchEffDateMap =
            storedDispBatch.getDynamicObjectCollection("dispbatchapprem").stream()
                .collect(HashMap::new, (map, obj) -> map.put(obj.getLong("waitdisp"), obj.getDate("planeffectdate")),
                    HashMap::putAll);
        // 试用期的获取与更新
        Map<Long, Integer> waitDispatchProbtionMap =
            storedDispBatch.getDynamicObjectCollection("dispbatchapprem").stream()
                    .filter(entry -> !Objects.isNull(entry.get("probtionperiod")))
                    .collect(HashMap::new, (map, obj) -> map.put(obj.getLong("waitdisp"), obj.getInt("probtionperiod")),
                            HashMap::putAll);
        // 更新待调配单数据
        waitDispApplicationService.updateDispatchData(waitDispatchEffDateMap, waitDispatchActDateMap, waitDispatchProbtionMap);
        // 将弹窗中的实际生效日期回写到分录，供后续使用
        for(DynamicObject object :dataEntity.getDynamicObjectCollection("dispbatchapprem")) {
            long waitDispId = object.getLong("waitdisp");
            // A row whose waitdisp id has no popup row gets null here, replacing any date it held.
            object.set("actuallyeffectdate",waitDispatchActDateMap.get(waitDispId));
        }
    }

    /**
     * 修改待调配单以及调配单的状态
     * @param dataEntity 调配批次
     */
    private void changeDispBatchStatus(DynamicObject dataEntity) {
        // One enum constant supplies the header bill status, the dispatch status and the activity
        // status of the waiting bills, keeping the three in step.
        DispOperationConvertStatusEnum statusEnum = DispOperationConvertStatusEnum.COMPLETEDISP;
        List<Long> waitDispIds = dataEntity.getDynamicObjectCollection("dispbatchapprem")
            .stream()
            .map(entity -> entity.getLong("waitdisp"))
            .collect(Collectors.toList());
        // These two sets change only the in-memory batch that the later update call in
        // beginOperationTransaction receives.
        dataEntity.set("billstatus", statusEnum.getBillStatus());
        dataEntity.set("dispbillstatus", statusEnum.getDispBillStatus());
        // Unlike the two sets above, the waiting bills are updated directly, by id, through the
        // service.
        waitDispApplicationService.updateDispBatchStatusByIds(waitDispIds, statusEnum.getActivityStatus());
    }

}
