package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;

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

    /** 任免信息上拟任岗位的字段 */
    private static final List<String> APP_POSITION_FIELDS = Arrays.asList("apostpattern", "company", "adminorg",
            "stposition", "position", "job", "apositionname");

    /**
     * 拟任免人员调整岗位：人员分录行（appremid 任免信息）带有任岗模式 apostpattern 时，行上的拟任岗位
     * （任岗模式、公司、部门、标准岗位、岗位、职位、岗位名称）写到其任免信息（soecadm_apprem）上；其余行不变。
     */
    public void updateAppPositionInfo(List<DynamicObject> perPositionRows) {
        Map<Long, DynamicObject> changedRows = perPositionRows.stream()
                .filter(row -> row.getLong("appremid") != 0L && StringUtils.isNotEmpty(row.getString("apostpattern")))
                .collect(Collectors.toMap(row -> row.getLong("appremid"), row -> row, (a, b) -> b, LinkedHashMap::new));
        if (changedRows.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] appRems = helper.loadDynamicObjectArray(changedRows.keySet().toArray());
        Arrays.stream(appRems).forEach(appRem -> {
            DynamicObject row = changedRows.get(appRem.getLong("id"));
            APP_POSITION_FIELDS.forEach(field -> appRem.set(field, row.get(field)));
        });
        helper.update(appRems);
    }
}
