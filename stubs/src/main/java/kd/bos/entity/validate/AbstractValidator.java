// Stand-in for the platform's validator base, written from this project's callers. The operation
// pipeline (OperationServiceImpl) hands each validator the bills, operate key and name, option.
package kd.bos.entity.validate;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.ExtendedDataEntity;

public abstract class AbstractValidator {

    protected String operateKey;

    private String operationName;

    protected ExtendedDataEntity[] dataEntities = new ExtendedDataEntity[0];

    private OperateOption option = OperateOption.create();

    private final ValidateResult validateResult = new ValidateResult();

    public abstract void validate();

    public void initialize(ExtendedDataEntity[] dataEntities, String entityKey, String operateKey,
                           String operationName, OperateOption option) {
        this.dataEntities = dataEntities;
        this.operateKey = operateKey;
        this.operationName = operationName;
        this.option = option;
    }

    public ExtendedDataEntity[] getDataEntities() {
        return dataEntities;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getOperationName() {
        return operationName;
    }

    public OperateOption getOption() {
        return option;
    }

    public ValidateResult getValidateResult() {
        return validateResult;
    }

    /** The bills this validator has given an error. */
    public List<ExtendedDataEntity> getFalseDataEntities() {
        return Arrays.stream(dataEntities).filter(entity -> validateResult.getAllErrorInfo().stream()
                .anyMatch(info -> info.getDataEntityIndex() == entity.getDataEntityIndex()
                        && info.getLevel().ordinal() >= ErrorLevel.Error.ordinal()))
                .collect(Collectors.toList());
    }

    public void addMessage(ExtendedDataEntity dataEntity, String message, ErrorLevel level) {
        validateResult.getAllErrorInfo().add(new ValidationErrorInfo(dataEntity.getBillPkId(),
                dataEntity.getDataEntityIndex(), message, level));
        if (level.ordinal() >= ErrorLevel.Error.ordinal()) {
            validateResult.setSuccess(false);
        }
    }

    public void addErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.Error);
    }

    public void addFatalErrorMessage(ExtendedDataEntity dataEntity, String message) {
        addMessage(dataEntity, message, ErrorLevel.FatalError);
    }
}
