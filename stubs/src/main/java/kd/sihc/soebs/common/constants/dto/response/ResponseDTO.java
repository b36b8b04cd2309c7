// Stand-in for the cadre base-service application's response, written from this project's callers:
// whether the call succeeded, its message and its result.
package kd.sihc.soebs.common.constants.dto.response;

public class ResponseDTO<T> {

    private final Boolean success;

    private final String message;

    private final T result;

    public ResponseDTO(Boolean success, String message, T result) {
        this.success = success;
        this.message = message;
        this.result = result;
    }

    public Boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
