/*
 * Confirms a single publication batch and links its people. The first data entity gets iscfmpub
 * set to true and a date-based pubstatus. Each publication-person record listed in its per_entity
 * rows gets activitystatus "3" and the batch's id as pubbatid. The batch is saved first, then the
 * person records. Unlike the list variant, it changes the operation's own entity rather than a
 * reloaded copy.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubPerApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.common.utils.DateUtils;

/**
 * @description 发布送达保存
 */
@Deprecated
public class EnterPubBatOp extends HRDataBaseOp {

    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();

    private static final IPubPerApplicationService pubPerApplicationService = new PubPerApplicationService();

    private static final IPubQueryService pubQueryService = new PubQueryService();

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 合议标识
        DynamicObject dataEntity = args.getDataEntities()[0];
        dataEntity.set("iscfmpub", Boolean.TRUE);
        // Both dates must be set, since they are compared directly.
        Date startDate = dataEntity.getDate("pubstartdate");
        Date endDate = dataEntity.getDate("pubenddate");
        // 当前日期在公示期间（含）则更新公示状态为进行中
        if (DateUtils.getTodayStartDate().compareTo(startDate) >= 0) {
            dataEntity.set("pubstatus", "1");
        }
        // 当前日期在公示结束日期之后则更新公示状态为已结束
        if (DateUtils.getTodayStartDate().compareTo(endDate) > 0) {
            // When today is past the end date, this overrides the start check. Before the start
            // date, pubstatus keeps its incoming value.
            dataEntity.set("pubstatus", "2");
        }
        // 更新发布人员信息单的标签
        DynamicObjectCollection perEntryList = dataEntity.getDynamicObjectCollection("per_entity");
        // Person records are loaded in one query by the pubperid of every per_entity row.
        List<Long> pubPerIdList = perEntryList.stream().map(perEntry -> perEntry.getLong("pubperid")).collect(Collectors.toList());
        List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(pubPerIdList);
        // 发布人员信息单更新发布批id、流程状态为“审批中”
        pubPerList.forEach(pubPer -> {
            pubPer.set("activitystatus", "3");
            // Each person record points back to this batch through pubbatid.
            pubPer.set("pubbatid",dataEntity.getLong("id"));
        });
        // 更新发布批单据
        pubBatApplicationService.updatePubBat(dataEntity);
        // 更新发布人员信息单
        pubPerApplicationService.updatePubPer(pubPerList);
    }
}
