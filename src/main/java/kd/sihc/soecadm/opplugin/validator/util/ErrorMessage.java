/*
 * Immutable holder for one message text; getErrorLevel returns a constant, so the level is always
 * Error.
 */
package kd.sihc.soecadm.opplugin.validator.util;

import kd.bos.entity.validate.ErrorLevel;

/**
 * 校验链中一个处理器给出的一条错误信息，错误级别为 Error。
 */
public class ErrorMessage {

    private final String message;

    public ErrorMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getErrorLevel() {
        return ErrorLevel.Error;
    }
}
