package kd.sihc.soecadm.common.enums.disp;

/**
 * 调配批次（干部任免单据）的操作与其带来的状态：单据状态 billstatus（OA 单据为 oabillstatus）、
 * 拟稿发文状态 dispbillstatus、关联的待发文人员的发文状态。常量名是操作标识的大写。
 * <p>
 * 操作标识：OA 单据加后缀 OA，未勾选外部消息登录审批的非 OA 单据加后缀 N，驳回后暂存为 saveAFTERREJECT。
 * 单据状态：A 暂存，B 已提交，C 已审核，F 已废弃，G 待重新提交。
 * 拟稿发文状态：A 暂存，B 发文申请中，C 待发文，D 已发文，E 已废弃。
 * 待发文人员的发文状态：0 待处理，1 已发文，2 发文中，3 已废弃。
 */
public enum DispOperationConvertStatusEnum {

    /**
     * Columns are operate key, billstatus, dispbillstatus and the waitdisp status. For example,
     * COMPLETEDISP sets C, D and 1.
     */
    SAVE("save", "A", "A", "2"),
    SUBMIT("submit", "B", "B", "2"),
    /**
     * A reject and a save after reject both leave the bill at G and the draft at A.
     */
    REJECT("reject", "G", "A", "2"),
    SAVEAFTERREJECT("saveAFTERREJECT", "G", "A", "2"),
    /**
     * Delete variants set the waitdisp status back to 0, pending.
     */
    DELETE("delete", "A", "A", "0"),
    /** 无审批流：提交即审核，待发文 */
    SAVEN("saveN", "A", "A", "2"),
    /**
     * The non-approval submit goes straight to C, skipping B.
     */
    SUBMITN("submitN", "C", "C", "2"),
    DELETEN("deleteN", "A", "A", "0"),
    /** OA 单据：提交与同步后在 OA 中申请发文 */
    SAVEOA("saveOA", "A", "A", "2"),
    SUBMITOA("submitOA", "B", "B", "2"),
    SYNCOAOA("syncoaOA", "B", "B", "2"),
    DELETEOA("deleteOA", "A", "A", "0"),
    /**
     * Discard sets the bill to F, the draft to E and the waitdisp status to 3.
     */
    DISCARD("discard", "F", "E", "3"),
    COMPLETEDISP("completedisp", "C", "D", "1");

    private final String operateKey;

    private final String billStatus;

    private final String dispBillStatus;

    private final String activityStatus;

    DispOperationConvertStatusEnum(String operateKey, String billStatus, String dispBillStatus, String activityStatus) {
        this.operateKey = operateKey;
        this.billStatus = billStatus;
        this.dispBillStatus = dispBillStatus;
        this.activityStatus = activityStatus;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public String getDispBillStatus() {
        return dispBillStatus;
    }

    /** 待发文人员的发文状态 */
    public String getActivityStatus() {
        return activityStatus;
    }
}
