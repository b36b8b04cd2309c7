/*
 * Delete operation for democratic evaluation records. It registers the delete validator and loads
 * every field of soecadm_demeval so that the service gets complete records. Inside the
 * transaction, it hands all the records to the service's delete call as one list.
 */
package kd.sihc.soecadm.opplugin.web.demeval;

import java.util.Arrays;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.demeval.IDemEvalApplicationService;
import kd.sihc.soecadm.business.application.service.demeval.impl.DemEvalApplicationServiceImpl;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.demeval.DemEvalDelValidator;

/*** Description: 民主评议列表 删除
 *
 */
public class DemEvalDelOp extends HRDataBaseOp {

    private static final IDemEvalApplicationService demEvalApplicationService = new DemEvalApplicationServiceImpl();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new DemEvalDelValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        // EntityFieldUtils supplies the field keys of the whole entity rather than a hand-picked
        // list, so fields added to the entity later are loaded too.
        args.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_demeval"));
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // Arrays.asList wraps the data-entity array as a fixed-size list view, and the service
        // deletes the whole batch in one call.
        demEvalApplicationService.delDemEval(Arrays.asList(args.getDataEntities()));
    }
}
