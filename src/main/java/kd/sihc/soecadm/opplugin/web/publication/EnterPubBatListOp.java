/*
 * Confirms publication batches in bulk. Each reloaded batch gets iscfmpub set to true and a
 * pubstatus derived from today compared with its start and end dates, and then all are saved
 * through the batch service. Batches are reloaded by the ids of the selected entities, so the
 * changes go to the reloaded objects.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.common.utils.DateUtils;

/**
 * @description 批量同意入院入司申请单
 */
@Deprecated
public class EnterPubBatListOp extends HRDataBaseOp {

    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 获取发布批
        List<Long> pubBatIdList = Arrays.stream(args.getDataEntities()).map(entity -> entity.getLong("id")).collect(Collectors.toList());
        List<DynamicObject> pubBatList = pubQueryService.getPubBatByIdList(pubBatIdList);
        // 更新单据状态为已合议
        List<DynamicObject> updateBatList = pubBatList.stream().peek(pubBat -> {
            // 合议标识
            pubBat.set("iscfmpub", Boolean.TRUE);
            // Both dates must be present, since compareTo is called on them directly.
            Date startDate = pubBat.getDate("pubstartdate");
            Date endDate = pubBat.getDate("pubenddate");
            // 当前日期在公示期间（含）则更新公示状态为进行中
            if (DateUtils.getTodayStartDate().compareTo(startDate) >= 0) {
                pubBat.set("pubstatus", "1");
            }
            // 当前日期在公示结束日期之后则更新公示状态为已结束
            if (DateUtils.getTodayStartDate().compareTo(endDate) > 0) {
                // This check runs after the start check and overrides it. Today after the end date
                // gives "2", today from the start through the end gives "1", and today before the
                // start leaves pubstatus as loaded.
                pubBat.set("pubstatus", "2");
            }
        }).collect(Collectors.toList());
        pubBatApplicationService.updatePubBat(updateBatList);
    }
}
