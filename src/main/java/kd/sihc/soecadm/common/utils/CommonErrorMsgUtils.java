/*
 * Builds localized validation messages by loading a resource string by key and project, then
 * placing the operation name in its %s slot.
 */
package kd.sihc.soecadm.common.utils;

import kd.bos.dataentity.resource.ResManager;

/**
 * 活动单据校验的通用提示。
 */
public final class CommonErrorMsgUtils {

    private CommonErrorMsgUtils() {
    }

    /** 单据不是待处理状态时，不能执行该操作。 */
    public static String getPendingMsg(String operationName) {
        // Example: the operation name submit yields the pending-only message with submit inserted;
        // a null name prints as "null".
        return String.format(ResManager.loadKDString("仅待处理的单据允许%s。", "CommonErrorMsgUtils_0",
                "sihc-soecadm-common"), operationName);
    }

    /** 任免登记已终止时，不能执行该操作。 */
    public static String getTerminateMsg(String operationName) {
        return String.format(ResManager.loadKDString("任免登记已终止，无法%s。", "CommonErrorMsgUtils_1",
                "sihc-soecadm-common"), operationName);
    }

    /** 单据不是待录入状态时，不能执行该操作。 */
    public static String getPendingInputMsg(String operationName) {
        return String.format(ResManager.loadKDString("仅待录入的单据允许%s。", "CommonErrorMsgUtils_2",
                "sihc-soecadm-common"), operationName);
    }
}
