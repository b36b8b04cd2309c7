package kd.sihc.soecadm.opplugin.validator.util;

import kd.bos.entity.ExtendedDataEntity;

public abstract class ValidatorHandler {

    ValidatorHandler nextValidatorHandler;

    /**
     * Override to return true so a found error stops the later handlers.
     */
    protected boolean isShortCircuit(){
        return false;
    }

    /**
     * Runs this handler, then the next one. The chain stops only when this handler both found an
     * error and short-circuits; otherwise it continues after errors.
     */
    public void validate(ExtendedDataEntity extendedData, ValidateContext validateContext){
        boolean existError = doValidate(extendedData, validateContext);
        if(existError && isShortCircuit()){
            return;
        }
        if(nextValidatorHandler != null){
            nextValidatorHandler.validate(extendedData, validateContext);
        }
    }

    /**
     * validate one data entity
     * @param extendedData
     * @param validateContext
     * @return true - an error was found; the chain stops only when short-circuiting
     */
    public abstract boolean doValidate(ExtendedDataEntity extendedData, ValidateContext validateContext);


    public void setNextValidatorHandler(ValidatorHandler validatorHandler){
        this.nextValidatorHandler = validatorHandler;
    }
}
