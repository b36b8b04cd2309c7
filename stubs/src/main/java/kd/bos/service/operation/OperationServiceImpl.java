// Stand-in for the platform's operation service, written from this project's callers. It is the
// host's operation pipeline: for a plug-in and its bills it runs the plug-in's events, the
// validators and the operation's standard action (save, submit, audit, delete, or nothing) on the
// in-memory store.
package kd.bos.service.operation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.entity.validate.ErrorLevel;
import kd.bos.entity.validate.ValidationErrorInfo;
import kd.bos.exception.KDBizException;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.JobClient;
import kd.bos.standin.Store;

public class OperationServiceImpl {

    /** Runs the standard action of an operation on the entities, each saved in its own entity's table. */
    public OperationResult invokeOperation(String operationKey, DynamicObject[] dataEntities, OperateOption option) {
        OperationResult result = new OperationResult();
        for (DynamicObject dataEntity : dataEntities) {
            // Only the standard action runs here, with no plug-in events or validators, while the
            // platform's invokeOperation runs the whole operation.
            standardAction(dataEntity.getDataEntityType().getName(), operationKey, dataEntity);
        }
        return result;
    }

    private static void standardAction(String entityName, String type, DynamicObject bill) {
        switch (type) {
            case "submit":
                bill.set("billstatus", "B");
                Store.save(entityName, bill);
                break;
            case "audit":
                bill.set("billstatus", "C");
                Store.save(entityName, bill);
                break;
            case "save":
                Store.save(entityName, bill);
                break;
            case "delete":
                Store.delete(entityName, new QFilter("id", "=", bill.getPkValue()));
                break;
            default:
                break;
        }
    }

    /**
     * One operation on bills of an entity: onPreparePropertys, onAddValidators, every validator
     * (those given first, then the plug-ins'), dropping bills with an error, then
     * beforeExecuteOperationTransaction (which may cancel), beginOperationTransaction, the standard
     * action of the given type, endOperationTransaction and afterExecuteOperationTransaction.
     */
    public OperationResult execute(String entityName, String operationKey, String operationName, String type,
                                   List<AbstractOperationServicePlugIn> plugIns, List<AbstractValidator> validators,
                                   OperateOption option, DynamicObject[] bills) {
        OperationResult result = new OperationResult();
        JobClient.holdJobs();
        try {
            plugIns.forEach(plugIn -> plugIn.initialize(option, result));
            plugIns.forEach(plugIn -> plugIn.onPreparePropertys(new PreparePropertysEventArgs()));
            AddValidatorsEventArgs addValidators = new AddValidatorsEventArgs();
            addValidators.getValidators().addAll(validators);
            plugIns.forEach(plugIn -> plugIn.onAddValidators(addValidators));
            List<ExtendedDataEntity> valid = new ArrayList<>();
            for (int i = 0; i < bills.length; i++) {
                valid.add(new ExtendedDataEntity(bills[i], i));
            }
            for (AbstractValidator validator : addValidators.getValidators()) {
                if (valid.isEmpty()) {
                    break;
                }
                validator.initialize(valid.toArray(new ExtendedDataEntity[0]), entityName, operationKey, operationName, option);
                validator.validate();
                List<ValidationErrorInfo> infos = validator.getValidateResult().getAllErrorInfo();
                result.getAllErrorOrValidateInfo().addAll(infos);
                Set<Integer> failed = infos.stream().filter(info -> info.getLevel().ordinal() >= ErrorLevel.Error.ordinal())
                        .map(ValidationErrorInfo::getDataEntityIndex).collect(Collectors.toSet());
                valid.removeIf(entity -> failed.contains(entity.getDataEntityIndex()));
            }
            if (valid.size() < bills.length) {
                result.setSuccess(false);
            }
            if (valid.isEmpty()) {
                return result;
            }
            BeforeOperationArgs before = new BeforeOperationArgs(operationKey, valid);
            for (AbstractOperationServicePlugIn plugIn : plugIns) {
                plugIn.beforeExecuteOperationTransaction(before);
            }
            if (before.isCancel()) {
                result.setSuccess(false);
                result.setMessage(before.getCancelMessage());
                return result;
            }
            DynamicObject[] dataEntities = before.getDataEntities();
            plugIns.forEach(plugIn -> plugIn.beginOperationTransaction(new BeginOperationTransactionArgs(operationKey, dataEntities)));
            // Each bill is written to the store at once, and nothing is undone when a later
            // plug-in throws. The platform runs these steps in one database transaction, which
            // such an exception rolls back.
            Arrays.stream(dataEntities).forEach(bill -> standardAction(entityName, type, bill));
            plugIns.forEach(plugIn -> plugIn.endOperationTransaction(new EndOperationTransactionArgs(operationKey, dataEntities)));
            plugIns.forEach(plugIn -> plugIn.afterExecuteOperationTransaction(new AfterOperationArgs(operationKey, dataEntities)));
        } catch (KDBizException e) {
            result.setSuccess(false);
            result.setMessage(e.getMessage());
        } finally {
            JobClient.runHeldJobs();
        }
        return result;
    }
}
