// Stand-in for the cadre base-service application's response DTO, written from this project's
// callers: a success flag, a message and a result.
package kd.sihc.soebs.common.constants.dto.response;

import java.io.Serializable;

public class ResponseDTO<T> implements Serializable {

    private static final long serialVersionUID = 1L;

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
