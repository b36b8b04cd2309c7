package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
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

    /**
     * 任免登记及其任免信息关联任免人员（appremper）；登记尚未保存（id 为 0）时不更新。
     */
    public void updateAppRemPer(Long appRemRegId, Long appRemPerId) {
        if (appRemRegId == null || appRemRegId == 0L) {
            return;
        }
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper("soecadm_appremreg");
        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] regs = regHelper.query("id", new QFilter("id", "=", appRemRegId).toArray());
        DynamicObject[] appRems = appRemHelper.query("id", new QFilter("appremregid", "=", appRemRegId).toArray());
        Stream.of(regs, appRems).flatMap(Arrays::stream).forEach(obj -> obj.set("appremper", appRemPerId));
        regHelper.update(regs);
        appRemHelper.update(appRems);
    }

    /**
     * 为任免登记的拟任职务生成暗职：任免信息为任职（appremtype “1”），按标准岗位（apostpattern “0”）或职位（“2”）任职
     * 而未指定岗位时，在其部门下新建一个暗职岗位（hbpm_positionhr，isdarkposition 为 true，名称、标准岗位或职位取自
     * 任免信息），任免信息的岗位（position）指向它。
     */
    public void proPositionAddDarkPosition(List<DynamicObject> appRemRegs) {
        List<Long> appRemRegIds = appRemRegs.stream().map(reg -> reg.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        HRBaseServiceHelper positionHelper = new HRBaseServiceHelper("hbpm_positionhr");
        Arrays.stream(appRemHelper.query("id", new QFilter("appremregid", "in", appRemRegIds).and("appremtype", "=", "1")
                        .and("apostpattern", "in", Arrays.asList("0", "2")).toArray()))
                .filter(appRem -> appRem.getLong("position.id") == 0L)
                .forEach(appRem -> {
                    String post = "0".equals(appRem.getString("apostpattern")) ? "stposition" : "job";
                    DynamicObject darkPosition = positionHelper.generateEmptyDynamicObject();
                    darkPosition.set("name", appRem.getString(post + ".name"));
                    darkPosition.set(post, appRem.getLong(post + ".id"));
                    darkPosition.set("adminorg", appRem.getLong("adminorg.id"));
                    darkPosition.set("company", appRem.getLong("company.id"));
                    darkPosition.set("isdarkposition", Boolean.TRUE);
                    positionHelper.saveOne(darkPosition);
                    appRem.set("position", darkPosition.getLong("id"));
                    appRemHelper.updateOne(appRem);
                });
    }

    /**
     * 更新任免登记的版本号（vid）：每张登记单取一个新的版本号，已保存的登记单写回。
     */
    public void updateVid(DynamicObject[] appRemRegs) {
        Arrays.stream(appRemRegs).forEach(reg -> reg.set("vid", ID.genLongId()));
        Map<Long, DynamicObject> regs = Arrays.stream(appRemRegs)
                .collect(Collectors.toMap(reg -> reg.getLong("id"), reg -> reg, (a, b) -> b));
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper("soecadm_appremreg");
        DynamicObject[] stored = regHelper.query("id", new QFilter("id", "in", regs.keySet()).toArray());
        Arrays.stream(stored).forEach(row -> row.set("vid", regs.get(row.getLong("id")).get("vid")));
        regHelper.update(stored);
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
