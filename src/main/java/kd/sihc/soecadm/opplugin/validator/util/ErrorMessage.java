package kd.sihc.soecadm.opplugin.validator.util;

import kd.bos.entity.validate.ErrorLevel;

/**
 * 校验链中一个处理器给出的一条错误信息，连同其错误级别。
 */
public class ErrorMessage {

    private final String message;

    private final ErrorLevel errorLevel;

    /** 错误级别为 Error 的信息。 */
    public ErrorMessage(String message) {
        this.message = message;
        this.errorLevel = ErrorLevel.Error;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
}
