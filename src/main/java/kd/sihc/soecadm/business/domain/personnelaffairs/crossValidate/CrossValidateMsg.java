/*
 * Immutable value that pairs a cross-validation message type with its text.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

/**
 * 交叉校验的一条消息：类型（“error”阻止提交）与内容。
 */
public class CrossValidateMsg {

    /**
     * The type value that callers compare against to treat a message as blocking.
     */
    public static final String ERROR = "error";

    private final String msgType;

    private final String msgInfo;

    /**
     * Neither argument is checked, so a null is stored as given.
     */
    public CrossValidateMsg(String msgType, String msgInfo) {
        this.msgType = msgType;
        this.msgInfo = msgInfo;
    }

    public String getMsgType() {
        return msgType;
    }

    public String getMsgInfo() {
        return msgInfo;
    }
}
