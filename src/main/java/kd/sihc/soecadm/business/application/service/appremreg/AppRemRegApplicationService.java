package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免登记应用服务
 */
public class AppRemRegApplicationService {

    /**
     * 各任免登记是否已有完成发文的人员：其待发文人员（soecadm_waitdisp）中有活动状态为已完成（“1”）的。
     * 给出的每个任免登记id都有一项。
     */
    public Map<Long, Boolean> isContainProCom(List<Long> appRemRegIds) {
        QFilter filter = new QFilter("appremregid", "in", appRemRegIds).and("activitystatus", "=", "1");
        Set<Long> completed = Arrays.stream(new HRBaseServiceHelper("soecadm_waitdisp").query("appremregid", filter.toArray()))
                .map(waitDisp -> waitDisp.getLong("appremregid")).collect(Collectors.toSet());
        return appRemRegIds.stream().distinct()
                .collect(Collectors.toMap(id -> id, completed::contains, (a, b) -> a, LinkedHashMap::new));
    }
}
