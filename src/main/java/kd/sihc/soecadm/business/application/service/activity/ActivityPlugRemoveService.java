/*
 * Reads the activity group instances of appointment registrations. It either projects their nodes
 * into per-bill configuration maps or deselects optional investigation nodes. Both paths start
 * from queryGroupIns, which loads every instance for the bills' registrations in one query and
 * indexes them by registration id. Bills are then matched to instances through their appremregid,
 * and getActivityGroupIns reuses the runtime query, only widening the value type.
 */
package kd.sihc.soecadm.business.application.service.activity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.common.enums.inv.InvMethodActivityConfig;

/**
 * 流程活动的运行时配置与可插拔活动的移除。一个任免登记的流程由哪些活动组成，存于活动组实例
 * soecadm_activitygroupins：每个任免登记（appremregid）一行，分录 nodeentity 每行一个活动节点：
 * activityid 活动标识（ActivityBillIdentifyingEnum 的 id），ismust 是否必选，isselect 是否选中（仍在流程中），
 * seq 执行顺序（顺序相同的活动并行）。
 */
public class ActivityPlugRemoveService {

    /**
     * Shared helper for the group instance entity, used for both loading and updating.
     */
    private static final HRBaseServiceHelper GROUP_INS_HELPER = new HRBaseServiceHelper("soecadm_activitygroupins");

    /**
     * 各单据（按单据 id）所属任免登记的流程中给定活动的运行时配置（按活动 id）。所属任免登记没有活动组实例的单据
     * 不在结果中；流程中没有的活动不在其配置中。
     */
    public Map<Long, Map<Long, RuntimeActivityConf>> queryRuntimeActivityNodeSuper(List<DynamicObject> bills, List<Long> activityIds) {
        // One load serves all bills, and bills that share a registration share the same instance
        // object.
        Map<Long, DynamicObject> groupIns = queryGroupIns(bills);
        Map<Long, Map<Long, RuntimeActivityConf>> result = new LinkedHashMap<>();
        for (DynamicObject bill : bills) {
            // A bill whose registration has no group instance is skipped, which leaves it out of
            // the result.
            DynamicObject ins = groupIns.get(bill.getLong("appremregid"));
            if (ins != null) {
                Map<Long, RuntimeActivityConf> confs = new LinkedHashMap<>();
                // Only nodes whose activity id is in the request are kept. A later node with the
                // same activity id overwrites an earlier one.
                ins.getDynamicObjectCollection("nodeentity").stream()
                        .filter(node -> activityIds.contains(node.getLong("activityid")))
                        .forEach(node -> confs.put(node.getLong("activityid"), new RuntimeActivityConf(
                                node.getBoolean("ismust"), node.getBoolean("isselect"), node.getInt("seq"))));
                // Two bills with the same id share one result key, and the later bill replaces the
                // earlier one.
                result.put(bill.getLong("id"), confs);
            }
        }
        return result;
    }

    /**
     * 各单据（按单据 id）所属流程中给定活动的节点配置（按活动 id），同 queryRuntimeActivityNodeSuper。
     */
    public Map<Long, Map<Long, ActivityNodeConf>> getActivityGroupIns(List<DynamicObject> bills, List<Long> activityIds) {
        Map<Long, Map<Long, ActivityNodeConf>> result = new LinkedHashMap<>();
        // The configs are copied into a new LinkedHashMap typed by the parent class; the values
        // stay the same RuntimeActivityConf objects.
        queryRuntimeActivityNodeSuper(bills, activityIds).forEach((billId, confs) -> result.put(billId, new LinkedHashMap<>(confs)));
        return result;
    }

    /**
     * 考察方案完结后移除未选的调查活动：方案所属流程中的调查活动（InvMethodActivityConfig），既非必选、
     * 其调查方式又不在方案的调查方式（invmethodoption，以“,”分隔）中的，不再选中（isselect 为否）。
     */
    public void invPlugRemoveActivityIns(List<DynamicObject> solutions) {
        // Maps each investigation activity id to its method code.
        Map<Long, String> invMap = InvMethodActivityConfig.getInvMethodActivityMap();
        Map<Long, DynamicObject> groupIns = queryGroupIns(solutions);
        for (DynamicObject solution : solutions) {
            DynamicObject ins = groupIns.get(solution.getLong("appremregid"));
            if (ins == null) {
                continue;
            }
            // Example: option "A,B" gives the methods {A, B}. An optional node with method C is
            // deselected, while nodes for A and B stay. An empty option gives the single element
            // "", so every optional investigation node is deselected.
            Set<String> methods = new HashSet<>(Arrays.asList(solution.getString("invmethodoption").split(",")));
            // Nodes are only ever deselected here, never reselected, and must nodes are left
            // untouched whatever the option says.
            ins.getDynamicObjectCollection("nodeentity").stream()
                    .filter(node -> invMap.containsKey(node.getLong("activityid")) && !node.getBoolean("ismust"))
                    .filter(node -> !methods.contains(invMap.get(node.getLong("activityid"))))
                    .forEach(node -> node.set("isselect", false));
        }
        // Every loaded instance is written back, including unchanged ones. Two solutions on one
        // registration both edit the same instance before this single update.
        GROUP_INS_HELPER.update(groupIns.values().toArray(new DynamicObject[0]));
    }

    /** 单据所属任免登记的活动组实例，按任免登记 id */
    private static Map<Long, DynamicObject> queryGroupIns(List<DynamicObject> bills) {
        // The set removes duplicate registration ids before the in query.
        Set<Long> appRemRegIds = bills.stream().map(bill -> bill.getLong("appremregid")).collect(Collectors.toSet());
        // If two instances share a registration id, the first one loaded is kept.
        return Arrays.stream(GROUP_INS_HELPER.loadDynamicObjectArray(new QFilter("appremregid", "in", appRemRegIds).toArray()))
                .collect(Collectors.toMap(ins -> ins.getLong("appremregid"), Function.identity(), (a, b) -> a, LinkedHashMap::new));
    }
}
