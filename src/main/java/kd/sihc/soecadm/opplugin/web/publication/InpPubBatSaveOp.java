/*
 * Links the persons selected for a publication batch to that batch when it is saved.
 * PubBatCommonValidator is registered first. Inside the transaction, the comma-separated pubper_id
 * string on the first data entity is split into ids, and the matching person records are loaded.
 * Each record is stamped with the batch id and activity status "3", then all are written through
 * the person application service.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubPerApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.opplugin.validator.publication.PubBatCommonValidator;

/**
 *  @Description 录入结果批量保存操作插件
 */
public class InpPubBatSaveOp extends HRDataBaseOp {

    private static final IPubQueryService pubPerQueryService = new PubQueryService();
    private static final IPubPerApplicationService pubPerApplicationService = new PubPerApplicationService();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new PubBatCommonValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject dataEntity = args.getDataEntities()[0];
        String pubPerIdStr = dataEntity.getString("pubper_id");
        // pubper_id must be a non-empty list of longs separated by commas. For example, "101,102"
        // gives [101, 102]. A blank or non-numeric part makes Long.valueOf throw
        // NumberFormatException.
        List<Long> pubPerIdList = Arrays.stream(pubPerIdStr.split(","))
                .map(Long::valueOf).collect(Collectors.toList());
        List<DynamicObject> pubPerList = pubPerQueryService.getPubPerByIdList(pubPerIdList);
        pubPerList.forEach(pubPer -> {
            // Each person points back to the batch being saved through that batch's own id.
            pubPer.set("pubbatid", dataEntity.getLong("id"));
            pubPer.set("activitystatus", "3");
        });
        pubPerApplicationService.updatePubPer(pubPerList);
    }

}
