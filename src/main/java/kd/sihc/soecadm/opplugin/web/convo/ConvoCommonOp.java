/*
 * Operation plugin for talk records. It registers the shared talk validator and has the talk
 * service add the fields to load. After the transaction, it passes the records to the service's
 * completion step when the operation key contains "compl". It sets no record values before or
 * during the transaction.
 */
package kd.sihc.soecadm.opplugin.web.convo;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.convo.IConvoApplicationService;
import kd.sihc.soecadm.business.application.service.convo.impl.ConvoApplicationService;
import kd.sihc.soecadm.opplugin.validator.convo.ConvoCommonValidator;

/*** Description: 谈话通用操作插件
 *
 */
public class ConvoCommonOp extends HRDataBaseOp {
    /**
     * Static, so one service instance is shared by every instance of this plugin.
     */
    private static final IConvoApplicationService convoApplicationService = new ConvoApplicationService();

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // 校验
        args.addValidator(new ConvoCommonValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        super.onPreparePropertys(args);
        convoApplicationService.addProperty(args);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        String operationKey = args.getOperationKey();
        // This is a substring match, so any operation key containing "compl" triggers completion.
        // Any other key ends the operation here with nothing more done.
        if (operationKey.contains("compl")) {
            convoApplicationService.completeConvo(args.getDataEntities());
        }
    }
}
