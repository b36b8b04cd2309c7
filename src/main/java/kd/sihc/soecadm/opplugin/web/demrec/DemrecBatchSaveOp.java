/*
 * Batch save for democratic recommendation records. It follows the same copy-and-attach path as
 * the batch complete operation but without the completion step. Inside the transaction, it
 * deserializes the batch form from option variable "batchDataEntity", copies result, meeting and
 * talk values onto each record whose id matches an entry, and saves the records. After the
 * transaction, the meeting attachments from "meetingattachmentpanel" are moved out of temporary
 * storage where needed and uploaded to every record.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import java.security.SecureRandom;
import java.util.Date;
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
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.bos.servicehelper.attachment.AttachmentFieldServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.demrec.service.DemrecDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.demrec.DemrecStatusValidator;

/**
 * <p>批量保存操作
 */
public class DemrecBatchSaveOp extends HRCoreBaseBillOp {

    /**
     * A single domain-service instance from ServiceFactory is shared by all instances of this
     * plugin.
     */
    private static final DemrecDomainService demrecDomainService = ServiceFactory.getService(DemrecDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        // The status validator is registered here, in place of the completion validator the
        // complete operation uses.
        super.onAddValidators(args);
        // 执行单据状态校验
        args.addValidator(new DemrecStatusValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // These are the fields copied from the batch form, so they must be loaded. activityid is
        // not in this list, unlike the complete operation.
        args.getFieldKeys().add("activitystatus");
        args.getFieldKeys().add("appremregid");
        args.getFieldKeys().add("perpositionentity");
        args.getFieldKeys().add("instanceid");
        args.getFieldKeys().add("meetingtheme");
        args.getFieldKeys().add("meetingdate");
        args.getFieldKeys().add("meetinglocation");
        args.getFieldKeys().add("meetingpernum");
        args.getFieldKeys().add("meetingrecnum");
        args.getFieldKeys().add("meetingrecper");
        args.getFieldKeys().add("talkpernum");
        args.getFieldKeys().add("talkrecnum");
        args.getFieldKeys().add("talkrecper");
        args.getFieldKeys().add("conclusion");
        args.getFieldKeys().add("opinion");
        args.getFieldKeys().add("demrectypemeet");
        args.getFieldKeys().add("demrectypetalk");

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        OperateOption option = getOption();
        String batchDataEntityStr = option.getVariableValue("batchDataEntity");
        // The values are copied inside the transaction here, whereas the complete operation does
        // this before the transaction.
        DynamicObject batchDataEntity = (DynamicObject) SerializationUtils.deSerializeFromBase64(batchDataEntityStr);
        DynamicObjectCollection resEntryEntity = batchDataEntity.getDynamicObjectCollection("resentryentity");//结果分录
        DynamicObjectCollection meetEntryEntity = batchDataEntity.getDynamicObjectCollection("meetentryentity");//会议分录
        DynamicObjectCollection talkEntryEntity = batchDataEntity.getDynamicObjectCollection("talkentryentity");//谈话分录

        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            long dataEntityId = dataEntity.getLong("id");
            // A result entry matches by resdemrec. With duplicate ids the last matching entry's
            // conclusion and opinion remain. Records without a match keep their stored values.
            for (DynamicObject resEntry : resEntryEntity) {
                long id = resEntry.getLong("resdemrec");
                if (dataEntityId == id) {
                    dataEntity.set("conclusion", resEntry.get("conclusion"));//结论
                    dataEntity.set("opinion", resEntry.get("opinion"));//意见
                }
            }
            // The meeting and talk types are applied to all selected records unconditionally.
            dataEntity.set("demrectypemeet", batchDataEntity.get("demrectypemeet"));//会议类型
            dataEntity.set("demrectypetalk", batchDataEntity.get("demrectypetalk"));//谈话类型
            // Header values fill theme, date, location and expected attendance, but only on
            // records named by a meeting entry. The actual count and attendees come from that
            // entry itself.
            for (DynamicObject meetEntry : meetEntryEntity) {
                long id = meetEntry.getLong("meetdemrec");
                if (dataEntityId == id) {
                    dataEntity.set("meetingtheme", batchDataEntity.getString("meetingtheme"));//会议主题
                    dataEntity.set("meetingdate", batchDataEntity.getDate("meetingdate"));//会议日期
                    dataEntity.set("meetinglocation", batchDataEntity.get("meetinglocation"));//会议地点
                    dataEntity.set("meetingpernum", batchDataEntity.get("meetingpernum"));//应参会人数
                    dataEntity.set("meetingrecnum", meetEntry.get("meetingrecnum"));//实参会人数
                    dataEntity.set("meetingrecper", meetEntry.get("meetingrecper"));//参会人
                }
            }
            // All three talk fields come from the talk entry whose talkdemrec equals the record
            // id.
            for (DynamicObject talkEntry : talkEntryEntity) {
                long id = talkEntry.getLong("talkdemrec");
                if (dataEntityId == id) {
                    dataEntity.set("talkpernum", talkEntry.get("talkpernum"));//应谈话人数
                    dataEntity.set("talkrecnum", talkEntry.get("talkrecnum"));//实谈话人数
                    dataEntity.set("talkrecper", talkEntry.get("talkrecper"));//谈话人
                }
            }
        }

        // Only a save is done; no status change or completion follows.
        demrecDomainService.updateBills(dataEntities);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        OperateOption option = getOption();
        String meetingAttachmentPanelStr = option.getVariableValue("meetingattachmentpanel");
        // The deserialized maps are shared across all records, and lastModified is cleared on each
        // before the per-record loop.
        List<Map<String, Object>> meetingAttachmentPanel = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(meetingAttachmentPanelStr);
        for (Map<String, Object> attachment : meetingAttachmentPanel) {
            attachment.put("lastModified", null);
        }
        DynamicObject[] dataEntities = args.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Per-record fields are overwritten on the same maps each pass. Upload runs inside the
            // loop, so every record is sent the list as updated for it.
            meetingAttachmentPanel.stream().forEach(meetAttach -> {
                meetAttach.put("uid", getUid());
                meetAttach.put("entityNum", "soecadm_demrec");
                meetAttach.put("billPkId", dataEntity.getString("id"));
                String tempUrl = String.valueOf(meetAttach.get("url"));
                // Only a URL containing "tempfile" is copied to the file service under the record
                // id and attachment name. Other URLs, including a missing one that String.valueOf
                // renders as "null", are kept.
                if (HRStringUtils.isNotEmpty(tempUrl) && tempUrl.contains("tempfile")) {
                    String url = AttachmentFieldServiceHelper.saveTempToFileService(tempUrl, dataEntity.get("id"), String.valueOf(meetAttach.get("name")));
                    meetAttach.put("url", url);
                }
            });
            AttachmentServiceHelper.upload("soecadm_demrec", dataEntity.getLong("id"), "meetingattachmentpanel", meetingAttachmentPanel);
        }

    }

    /**
     * Returns "rc-upload-", the current time in milliseconds, "-", and a random number from 1 to
     * Integer.MAX_VALUE.
     */
    private String getUid() {
        // 当前时间戳
        StringBuilder uid = new StringBuilder("rc-upload-");
        uid.append(new Date().getTime());
        uid.append("-");
        // 随机数
        SecureRandom secureRandom = new SecureRandom();
        // The +1 turns nextInt's range of 0 to MAX_VALUE-1 into 1 to MAX_VALUE, which never
        // overflows int.
        int randomNum = 1 + secureRandom.nextInt(Integer.MAX_VALUE);
        uid.append(randomNum);
        return uid.toString();

    }
}
