/*
 * Collects error messages in the order validator handlers add them; getErrorMessage returns the
 * live list, not a copy.
 */
package kd.sihc.soecadm.opplugin.validator.util;

import com.google.common.collect.Lists;

import java.util.List;

public class ValidateContext {
    List<ErrorMessage> errorMessages = Lists.newArrayList();

    public List<ErrorMessage> getErrorMessage(){
        return this.errorMessages;
    }

    public void addErrorMessage(ErrorMessage errorMessage){
        this.errorMessages.add(errorMessage);
    }
}
