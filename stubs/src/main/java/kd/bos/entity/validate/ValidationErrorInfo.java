// Stand-in for the platform's validation message, written from this project's callers: one
// message of one bill.
package kd.bos.entity.validate;

public class ValidationErrorInfo {

    private final Object pkValue;

    private final int dataEntityIndex;

    private final String message;

    private final ErrorLevel level;

    public ValidationErrorInfo(Object pkValue, int dataEntityIndex, String message, ErrorLevel level) {
        this.pkValue = pkValue;
        this.dataEntityIndex = dataEntityIndex;
        this.message = message;
        this.level = level;
    }

    public Object getPkValue() {
        return pkValue;
    }

    public int getDataEntityIndex() {
        return dataEntityIndex;
    }

    public String getMessage() {
        return message;
    }

    public ErrorLevel getLevel() {
        return level;
    }
}
