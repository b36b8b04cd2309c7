/*
 * Answers, for each activity bill, whether its registration's flow still contains one activity. It
 * asks ActivityPlugRemoveService for the runtime node of that single activity and reduces each
 * result to the node's selected flag.
 */
package kd.sdk.sihc.soecadm.business.service.activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.sihc.soecadm.business.application.service.activity.ActivityPlugRemoveService;
import kd.sihc.soecadm.business.application.service.activity.RuntimeActivityConf;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

/**
 * 活动组实例服务（对外）：任免登记的流程中有哪些活动。
 */
public class ActivityGroupInsCommonService {

    /**
     * 各活动单据（按单据 id）所属任免登记的流程中是否有该活动：其活动组实例有该节点且仍选中。每张单据都有一项。
     */
    public Map<Long, Boolean> queryActivityContainsNodeByActivityObjs(List<DynamicObject> bills, Long activityId) {
        // Only the one activity id is requested, so each inner map holds at most one entry. Bills
        // whose registration has no group instance are absent from the outer map.
        Map<Long, Map<Long, RuntimeActivityConf>> confs = ServiceFactory.getService(ActivityPlugRemoveService.class)
                .queryRuntimeActivityNodeSuper(bills, Collections.singletonList(activityId));
        // A missing bill entry and a missing node both give false. A repeated bill id keeps its
        // first value, and LinkedHashMap keeps the bills' input order.
        return bills.stream().map(bill -> bill.getLong("id")).collect(Collectors.toMap(id -> id,
                id -> Optional.ofNullable(confs.get(id)).map(conf -> conf.get(activityId))
                        .map(RuntimeActivityConf::isSelect).orElse(false), (a, b) -> a, LinkedHashMap::new));
    }
}
