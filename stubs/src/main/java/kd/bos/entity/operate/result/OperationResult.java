// Stand-in for the platform's operation result, written from this project's callers: success,
// the messages of each bill and the cancel message.
package kd.bos.entity.operate.result;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.validate.ValidationErrorInfo;

public class OperationResult {

    private boolean success = true;

    private String message;

    private final List<ValidationErrorInfo> allErrorOrValidateInfo = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The runner prints every message, so whether the form would show them is not kept. */
    public void setShowMessage(boolean showMessage) {
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<ValidationErrorInfo> getAllErrorOrValidateInfo() {
        return allErrorOrValidateInfo;
    }
}
