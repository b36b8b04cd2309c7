/*
 * Discards cadre batch bills. beginOperationTransaction reads the discard reason passed with the
 * operation and deserializes it. It stamps that reason and the DISCARD bill statuses on every
 * bill, gives every person in the bills' entries the discard action status, and then writes the
 * bills through the domain service. onPreparePropertys loads exactly the fields that step reads
 * and writes.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.disp.WaitDispApplicationService;
import kd.sihc.soecadm.business.domain.disp.service.DispBatchDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.disp.DispOperationConvertStatusEnum;

/**
 * @description: 干部任免废弃操作插件
 */
public class DispatchBatchDiscardOp extends HRCoreBaseBillOp {

    private static final Log log = LogFactory.getLog(DispatchBatchDiscardOp.class);
    private final DispBatchDomainService dispBatchDomainService = ServiceFactory.getService(DispBatchDomainService.class);

    // 待任免人员应用服务类
    private final WaitDispApplicationService waitDispApplicationService = ServiceFactory.getService(WaitDispApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        e.getFieldKeys().add("dispbatchapprem.waitdisp");
        e.getFieldKeys().add("disablereason");
        e.getFieldKeys().add("dispbillstatus");
        e.getFieldKeys().add("billstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e){
        super.beginOperationTransaction(e);
        OperateOption option = getOption();
        // The caller must pass the reason as a serialized soecadm_disablereason object in the
        // pop_data_entity option variable.
        String rsnEntity = option.getVariableValue("pop_data_entity");
        // An empty object of that entity supplies the type needed to deserialize the string.
        DynamicObjectType dynamicObjectType = HRBaseServiceHelper.create("soecadm_disablereason").generateEmptyDynamicObject().getDynamicObjectType();
        DynamicObject disableReason = (DynamicObject)DataEntitySerializer.deSerializerFromString(rsnEntity, dynamicObjectType);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dy : dataEntities) {
            // One reason is shared by all bills in the call.
            dy.set("disablereason", disableReason.get("disablereason"));
            dy.set("dispbillstatus", DispOperationConvertStatusEnum.DISCARD.getDispBillStatus());
            dy.set("billstatus", DispOperationConvertStatusEnum.DISCARD.getBillStatus());
        }
        // 更新被占用人员状态为已废弃
        List<Long> waitDispIds = Arrays.stream(e.getDataEntities())
                .map(obj -> obj.getDynamicObjectCollection("dispbatchapprem"))
                .flatMap(col -> col.stream().map(entry -> entry.getLong("waitdisp"))).collect(Collectors.toList());
        waitDispApplicationService.updateDispStatusByIds4Discard(waitDispIds, DispOperationConvertStatusEnum.DISCARD.getActivityStatus());
        // 更新单据状态
        dispBatchDomainService.update(e.getDataEntities());
    }

}
