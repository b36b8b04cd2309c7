/*
 * Maps each check area's type key to the entity of its area bill and completes a registration's
 * pending bills in that area by passing their activity task.
 */
package kd.sihc.soecadm.business.application.service.subcheck.form;

import java.util.Arrays;
import java.util.Map;

import com.google.common.collect.ImmutableMap;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;

/**
 * 核查区块的公共应用服务。
 */
public class SubCheckCommonApplicationService {

    /** 核查区块：调查方式标识（也是考察记录上该区块附件字段的前缀）-> 区块单据的实体编码 */
    public static final Map<String, String> IMMUTABLE_MAP = Arrays.stream(SubCheckAreaEnum.values())
            .collect(ImmutableMap.toImmutableMap(SubCheckAreaEnum::getKey, SubCheckAreaEnum::getEntityNum));

    /**
     * 该调查方式的活动已完成：任免登记在其区块单据中待处理（activitystatus “0”）的单据通过任务（活动置为已完成）。
     */
    public void updateSubCheck4CompleteActivity(String checkType, long appRemRegId) {
        // The checkType must be a key of IMMUTABLE_MAP, because the entity to load comes from it.
        // Only bills still at activity status "0" are loaded, so bills that are already done are
        // not passed again.
        DynamicObject[] bills = new HRBaseServiceHelper(IMMUTABLE_MAP.get(checkType)).loadDynamicObjectArray(
                new QFilter("appremregid", "=", appRemRegId).and("activitystatus", "=", "0").toArray());
        // An empty array is passed on when the registration has no pending bill in this area.
        ServiceFactory.getService(ActivityBillApplicationService.class).batchThroughTask(bills);
    }
}
