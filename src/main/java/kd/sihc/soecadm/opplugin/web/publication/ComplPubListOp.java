/*
 * Sets pubstatus "3" on the selected publication batches in one transaction. It reloads the
 * batches by the ids of the selected entities and saves those reloaded objects through the batch
 * service, so the operation's own in-memory entities are not the ones changed.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

/**
 * @description 批量完成发布（仅操作单据状态变为已完成）
 */
@Deprecated
public class ComplPubListOp extends HRDataBaseOp{

    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 获取发布批
        List<Long> pubBatIdList = Arrays.stream(args.getDataEntities()).map(entity -> entity.getLong("id")).collect(Collectors.toList());
        // The query takes the id of every selected entity. In the next statement peek mutates each
        // loaded batch, collect is what makes it run, and the resulting list holds the same
        // objects.
        List<DynamicObject> pubBatList = pubQueryService.getPubBatByIdList(pubBatIdList);
        // 更新单据状态为已完成
        List<DynamicObject> updateBatList = pubBatList.stream()
                .peek(pubBat -> pubBat.set("pubstatus", "3"))
                .collect(Collectors.toList());
        pubBatApplicationService.updatePubBat(updateBatList);
    }
}
