/*
 * Compares the execution order of two activities in the flow of a set of appointment records. It
 * uses runtime node configs from ActivityPlugRemoveService and maps the comparison onto four
 * string codes.
 */
package kd.sdk.sihc.soecadm.business.service.workflow;

import java.util.Arrays;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.application.service.activity.ActivityPlugRemoveService;
import kd.sihc.soecadm.business.application.service.activity.RuntimeActivityConf;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 流程管理服务（对外）：任免流程中活动之间的关系。
 */
public class WorkFlowManageApplicationService {

    /** 流程中不同时有这两个活动 */
    private static final String RELATION_NONE = "0";

    /** 第一个活动在前 */
    private static final String RELATION_FIRST_BEFORE = "1";

    /** 第二个活动在前 */
    private static final String RELATION_SECOND_BEFORE = "2";

    /** 两个活动并行 */
    private static final String RELATION_PARALLEL = "3";

    /**
     * 任免信息（soecadm_apprem，按其 appremregid 所属任免登记）的流程中两个活动的关系，取第一个同时选中
     * 这两个活动的流程：执行顺序（seq）前者小为“1”，后者小为“2”，相同即并行为“3”；没有这样的流程为“0”。
     */
    public String getActivityRelationByBillsAndIds(DynamicObject[] appRemInfos, Long firstActivityId, Long secondActivityId) {
        // Both activity ids are fetched in one call. The result is keyed by record id, and each
        // inner map holds whichever of the two nodes that record's flow has.
        Map<Long, Map<Long, RuntimeActivityConf>> confs = ServiceFactory.getService(ActivityPlugRemoveService.class)
                .queryRuntimeActivityNodeSuper(Arrays.asList(appRemInfos), Arrays.asList(firstActivityId, secondActivityId));
        // The outer map is a LinkedHashMap filled in input order, so records are checked in array
        // order and the first one with both nodes selected decides.
        for (Map<Long, RuntimeActivityConf> conf : confs.values()) {
            RuntimeActivityConf first = conf.get(firstActivityId);
            RuntimeActivityConf second = conf.get(secondActivityId);
            if (first != null && second != null && first.isSelect() && second.isSelect()) {
                // Example: seq 10 against 20 compares negative and gives "1". Seq 20 against 10
                // gives "2". Equal seq means the nodes run in parallel and gives "3".
                int order = Integer.compare(first.getSeq(), second.getSeq());
                return order < 0 ? RELATION_FIRST_BEFORE : order > 0 ? RELATION_SECOND_BEFORE : RELATION_PARALLEL;
            }
        }
        // Reached when the array is empty, when no record has a group instance, or when no flow
        // has both nodes selected.
        return RELATION_NONE;
    }
}
