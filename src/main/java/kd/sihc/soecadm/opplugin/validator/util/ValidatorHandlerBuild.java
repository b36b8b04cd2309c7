/*
 * Builds a singly linked chain of validator handlers in the order they are added and returns its
 * first handler. build returns null when nothing was added.
 */
package kd.sihc.soecadm.opplugin.validator.util;

public class ValidatorHandlerBuild {

    private ValidatorHandler head;

    private ValidatorHandler tail;

    public ValidatorHandlerBuild addValidate(ValidatorHandler handler){
        if(head == null){
            head = handler;
            tail = handler;
        } else {
            // Links the new handler after the current tail; adding the same handler twice would
            // make the chain loop.
            tail.setNextValidatorHandler(handler);
            tail = handler;
        }
        return this;
    }

    public ValidatorHandler build(){
        return this.head;
    }
}
