/*
 * Handles the confirm operation on investigation solutions. It adds task and registration fields
 * to the base field list and runs the business-data validator. After the base end-of-transaction
 * step, it passes the entities to the domain service's update.
 */
package kd.sihc.soecadm.opplugin.web.investiprogramme;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.domain.investiprogramme.service.InvestigationSolutionDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.opplugin.validator.investiprogramme.InvestigationSolutionValidatorBizData;

/**
 * 调查方案-确认操作插件
 */
public class InvestigationSolutionBillEnterOp extends HRCoreBaseBillOp {
    /**
     * Resolved once and shared by all instances of this plugin.
     */
    private static final InvestigationSolutionDomainService INV_SOLUTION_SERVICE = ServiceFactory.getService(InvestigationSolutionDomainService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        // Calling super first keeps the base plugin's keys; the lines below only add to them.
        super.onPreparePropertys(e);
        /* 任务状态 */
        e.getFieldKeys().add("activitystatus");
        /* 最后一次申请登记Id */
        e.getFieldKeys().add("appremregid");
        /* 运作状态 */
        e.getFieldKeys().add("operatestatus");
        /* 关联任职记录ID */
        e.getFieldKeys().add("perpositionentity.instanceid");
        /* 干部申请登记Id */
        e.getFieldKeys().add("perpositionentity.appremid");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // Shares the business-data validator with the completion operation, but never adds the
        // field-level validator.
        e.addValidator(new InvestigationSolutionValidatorBizData());
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        // Runs after the base end-of-transaction logic, with the full entity array of this
        // operation.
        INV_SOLUTION_SERVICE.update(e.getDataEntities());
    }
}
