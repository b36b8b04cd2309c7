/*
 * Immutable holder of a node's must flag. RuntimeActivityConf extends it with runtime state.
 */
package kd.sihc.soecadm.business.application.service.activity;

/**
 * 流程中一个活动节点的配置：是否必选。必选的活动不能从流程中移除。
 */
public class ActivityNodeConf {

    private final boolean must;

    public ActivityNodeConf(boolean must) {
        this.must = must;
    }

    public boolean isMust() {
        return must;
    }
}
