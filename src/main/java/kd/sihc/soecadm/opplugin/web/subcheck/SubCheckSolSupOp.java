/*
 * Save operation for this check area that delegates to the ISubCheckCommonOp defaults. Its entity
 * number comes from SubCheckAreaEnum.SOLVER, and its run option is this operation's option.
 */
package kd.sihc.soecadm.opplugin.web.subcheck;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

/**
 * 离任测评信息核对
 *
 */
public class SubCheckSolSupOp extends HRCoreBaseBillOp implements ISubCheckCommonOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        doOnPreparePropertys(e);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        // The parent hook is not called, so only the shared copy-and-save logic runs.
        doBeginOperationTransaction(e);
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
    }

    @Override
    public String getEntityNum() {
        // Decides which entity doBeginOperationTransaction updates.
        return SubCheckAreaEnum.SOLVER.getEntityNum();
    }

    @Override
    public OperateOption getRunOption() {
        return getOption();
    }
}
