/*
 * Immutable runtime view of a node that adds the selected state and the sequence to the must flag.
 * Equal seq values mark parallel activities.
 */
package kd.sihc.soecadm.business.application.service.activity;

/**
 * 一个任免登记的流程运行时的活动节点：是否必选，是否选中（仍在流程中，未被移除），执行顺序（顺序相同的活动并行）。
 */
public class RuntimeActivityConf extends ActivityNodeConf {

    private final boolean select;

    private final int seq;

    public RuntimeActivityConf(boolean must, boolean select, int seq) {
        super(must);
        this.select = select;
        this.seq = seq;
    }

    public boolean isSelect() {
        return select;
    }

    public int getSeq() {
        return seq;
    }
}
