// Stand-in for the platform's validate result, written from this project's callers: the messages
// a validator gave.
package kd.bos.entity.validate;

import java.util.ArrayList;
import java.util.List;

public class ValidateResult {

    private final List<ValidationErrorInfo> allErrorInfo = new ArrayList<>();

    private boolean success = true;

    public List<ValidationErrorInfo> getAllErrorInfo() {
        return allErrorInfo;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    /** The pipeline drops the bills that got an error, so the ids a validator passes on are not kept. */
    public void setSuccessPkIds(List<?> successPkIds) {
    }
}
