/*
 * Applies the values entered in a single-bill popup to a demrec bill and saves it, and it also
 * completes the bill when the operation key is single_complete. The popup's bill arrives
 * Base64-serialized in the option variable singleDataEntity. beginOperationTransaction decodes it,
 * copies its conclusion, opinion, demrectype, meeting and talk fields onto the first data entity,
 * and calls DemrecDomainService.updateBill. afterExecuteOperationTransaction then calls complete
 * on the data entities, so completion follows the update.
 */
package kd.sihc.soecadm.opplugin.web.demrec;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.demrec.service.DemrecDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.activity.demrec.DemrecConstants;
import kd.sihc.soecadm.opplugin.validator.demrec.DemrecStatusValidator;

/**
 * <p>
 * 单个弹窗操作：回写弹窗数据并更新单据 - web
 **/
public class DemrecSinglePopOp extends HRCoreBaseBillOp implements DemrecConstants{

    /**
     * Shared service instance resolved once from ServiceFactory.
     */
    private static final DemrecDomainService demrecDomainService = ServiceFactory.getService(DemrecDomainService.class);

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DemrecStatusValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        args.getFieldKeys().add("activitystatus");
        args.getFieldKeys().add("appremregid");
        args.getFieldKeys().add("perpositionentity");
        args.getFieldKeys().add("instanceid");
        args.getFieldKeys().add("meetingtheme");
        args.getFieldKeys().add("meetingdate");
        // Both demrectype fields are loaded here because beginOperationTransaction overwrites them
        // with the popup's values.
        args.getFieldKeys().add("demrectypemeet");
        args.getFieldKeys().add("demrectypetalk");
        args.getFieldKeys().add("meetinglocation");
        args.getFieldKeys().add("meetingpernum");
        args.getFieldKeys().add("meetingrecnum");
        args.getFieldKeys().add("meetingrecper");
        args.getFieldKeys().add("talkpernum");
        args.getFieldKeys().add("talkrecnum");
        args.getFieldKeys().add("talkrecper");
        args.getFieldKeys().add("conclusion");
        args.getFieldKeys().add("opinion");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        OperateOption option = this.getOption();
        // The caller of the operation supplies this option variable as the Base64 form of a
        // serialized DynamicObject.
        String singleDataEntityStr = option.getVariableValue("singleDataEntity");
        DynamicObject demrecObj = (DynamicObject)SerializationUtils.deSerializeFromBase64(singleDataEntityStr);
        // Only the first data entity receives the popup values; further entities stay unchanged,
        // and an empty array throws ArrayIndexOutOfBoundsException.
        DynamicObject demrec = args.getDataEntities()[0];
        // 设置主表值
        demrec.set("conclusion", demrecObj.getString("conclusion"));
        // conclusion above is copied through getString, while this and the fields below are copied
        // as raw values.
        demrec.set("opinion", demrecObj.get("opinion"));
        demrec.set("demrectypemeet", demrecObj.get("demrectypemeet"));
        demrec.set("demrectypetalk", demrecObj.get("demrectypetalk"));
        demrec.set("meetingtheme", demrecObj.get("meetingtheme"));
        demrec.set("meetingdate", demrecObj.get("meetingdate"));
        demrec.set("meetinglocation", demrecObj.get("meetinglocation"));
        demrec.set("meetingpernum", demrecObj.get("meetingpernum"));
        demrec.set("meetingrecnum", demrecObj.get("meetingrecnum"));
        demrec.set("meetingrecper", demrecObj.get("meetingrecper"));
        demrec.set("talkpernum", demrecObj.get("talkpernum"));
        demrec.set("talkrecnum", demrecObj.get("talkrecnum"));
        demrec.set("talkrecper", demrecObj.get("talkrecper"));
        // This runs after every field is copied, so the update sees the popup values.
        demrecDomainService.updateBill(demrec);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // Any other operation key bound to this plugin only saves; single_complete also completes
        // the bills after the transaction.
        if ("single_complete".equals(operationKey)) {
            demrecDomainService.complete(args.getDataEntities());
        }
    }

}
