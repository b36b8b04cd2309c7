/*
 * Keeps registrations (soecadm_appremreg) and their appointment infos (soecadm_apprem) in step as
 * a registration moves through its life: linking the person, creating dark positions, renewing
 * version ids, copying posts, completing, terminating and taking effective dates and dispatch
 * numbers from dispatch records. Each method loads the rows, sets fields in memory, then writes
 * them back with update or updateOne, so nothing is stored until that final call. Dispatch data
 * comes from WaitDispQueryService and DispBatchQueryService; termination also stops workflow
 * instances and hands the activity bills to ActivityBillApplicationService.
 */
package kd.sihc.soecadm.business.application.service.appremreg;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.queryservice.disp.WaitDispQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.enums.appremreg.AppRemTerminateTypeEnum;

import org.apache.commons.lang3.StringUtils;

/**
 * 任免登记应用服务。任免登记（soecadm_appremreg）及其任免信息（soecadm_apprem）的任免状态 appremstatus：“C”已办结，
 * “D”已终止；任免登记的有效状态 validstatus：“0”待生效，“1”已生效，“2”已失效。任免信息的人事事务见 AppRemAffairsService。
 */
public class AppRemRegApplicationService {

    /**
     * Status code for a completed registration or appointment info, set by both completion
     * methods.
     */
    private static final String COMPLETED = "C";

    /**
     * Status code for terminated; completion skips infos that already carry it.
     */
    private static final String TERMINATED = "D";

    private static final String APP_REM_REG = "soecadm_appremreg";

    /**
     * Fetched once when the class loads and shared by every call.
     */
    private static final AppRemRegQueryService APP_REM_REG_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    /**
     * 各任免登记是否已有完成发文的人员：其待发文人员（soecadm_waitdisp）中有活动状态为已完成（“1”）的。
     * 给出的每个任免登记id都有一项。
     */
    public Map<Long, Boolean> isContainProCom(List<Long> appRemRegIds) {
        // Keeps only wait-dispatch rows whose activity status is "1", as the method's contract
        // requires.
        QFilter filter = new QFilter("appremregid", "in", appRemRegIds).and("activitystatus", "=", "1");
        // A set of the registration ids that have at least one such row; the ids of other
        // registrations are absent from it.
        Set<Long> completed = Arrays.stream(new HRBaseServiceHelper("soecadm_waitdisp").query("appremregid", filter.toArray()))
                .map(waitDisp -> waitDisp.getLong("appremregid")).collect(Collectors.toSet());
        // Each distinct input id maps to whether the set holds it, in input order; for ids [7, 9,
        // 7] where only 9 has a completed row, the result is {7=false, 9=true}.
        return appRemRegIds.stream().distinct()
                .collect(Collectors.toMap(id -> id, completed::contains, (a, b) -> a, LinkedHashMap::new));
    }

    /**
     * 任免登记及其任免信息关联任免人员（appremper）；登记尚未保存（id 为 0）时不更新。
     */
    public void updateAppRemPer(Long appRemRegId, Long appRemPerId) {
        // A null or 0 id means the registration is not stored yet, so there is nothing to load and
        // the method does nothing.
        if (appRemRegId == null || appRemRegId == 0L) {
            return;
        }
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper("soecadm_appremreg");
        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] regs = APP_REM_REG_QUERY_SERVICE.queryAppRemRegByIds(Collections.singletonList(appRemRegId));
        DynamicObject[] appRems = APP_REM_REG_QUERY_SERVICE.getAppRemInfos(appRemRegId);
        // The registration and all of its infos get the same appremper; the two arrays are written
        // separately because they belong to different entities.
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
        // The query picks appointment-type infos ("1") whose post pattern is "0" or "2"; the
        // filter then keeps those whose position id is 0, meaning no position was chosen.
        Arrays.stream(appRemHelper.loadDynamicObjectArray(new QFilter("appremregid", "in", appRemRegIds).and("appremtype", "=", "1")
                        .and("apostpattern", "in", Arrays.asList("0", "2")).toArray()))
                .filter(appRem -> appRem.getLong("position.id") == 0L)
                .forEach(appRem -> {
                    // Pattern "0" reads from the stposition field and "2" from job; for pattern
                    // "2" the dark position takes its name from job.name and its reference from
                    // job.id.
                    String post = "0".equals(appRem.getString("apostpattern")) ? "stposition" : "job";
                    DynamicObject darkPosition = positionHelper.generateEmptyDynamicObject();
                    darkPosition.set("name", appRem.getString(post + ".name"));
                    darkPosition.set(post, appRem.getLong(post + ".id"));
                    darkPosition.set("adminorg", appRem.getLong("adminorg.id"));
                    darkPosition.set("company", appRem.getLong("company.id"));
                    darkPosition.set("isdarkposition", Boolean.TRUE);
                    // The position is saved before its id is read into the info, and each info is
                    // then updated one at a time inside the loop.
                    positionHelper.saveOne(darkPosition);
                    appRem.set("position", darkPosition.getLong("id"));
                    appRemHelper.updateOne(appRem);
                });
    }

    /**
     * 更新任免登记的版本号（vid）：每张登记单取一个新的版本号，已保存的登记单写回。
     */
    public void updateVid(DynamicObject[] appRemRegs) {
        // Every object passed in gets its own new id from ID.genLongId.
        Arrays.stream(appRemRegs).forEach(reg -> reg.set("vid", ID.genLongId()));
        // Keyed by id so the stored rows can be matched; if an id repeats, the later object wins.
        Map<Long, DynamicObject> regs = Arrays.stream(appRemRegs)
                .collect(Collectors.toMap(reg -> reg.getLong("id"), reg -> reg, (a, b) -> b));
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper("soecadm_appremreg");
        // Only registrations that are already stored are returned here, so unsaved ones keep their
        // new vid in memory only.
        DynamicObject[] stored = APP_REM_REG_QUERY_SERVICE.queryAppRemRegByIds(regs.keySet());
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
        // A row counts only when it points at an info (appremid not 0) and has a post pattern; if
        // two rows share an appremid, the later one wins, and the LinkedHashMap keeps the rows in
        // input order.
        Map<Long, DynamicObject> changedRows = perPositionRows.stream()
                .filter(row -> row.getLong("appremid") != 0L && StringUtils.isNotEmpty(row.getString("apostpattern")))
                .collect(Collectors.toMap(row -> row.getLong("appremid"), row -> row, (a, b) -> b, LinkedHashMap::new));
        // With nothing to copy, no load or update takes place.
        if (changedRows.isEmpty()) {
            return;
        }
        HRBaseServiceHelper helper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] appRems = helper.loadDynamicObjectArray(changedRows.keySet().toArray());
        Arrays.stream(appRems).forEach(appRem -> {
            DynamicObject row = changedRows.get(appRem.getLong("id"));
            // All seven fields are copied, so empty values on the row also overwrite the info.
            APP_POSITION_FIELDS.forEach(field -> appRem.set(field, row.get(field)));
        });
        helper.update(appRems);
    }

    /** 任免办结：任免信息所属任免登记下未终止的任免信息置为已办结（appremstatus “C”） */
    public void updateAppRemComplete(DynamicObject appRem) {
        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        // Every non-terminated info of the same registration is selected, the passed info
        // included, and only the status field is loaded because it is the only field written.
        DynamicObject[] appRems = appRemHelper.query("appremstatus", new QFilter("appremregid", "=", appRem.getLong("appremregid"))
                .and("appremstatus", "!=", TERMINATED).toArray());
        Arrays.stream(appRems).forEach(row -> row.set("appremstatus", COMPLETED));
        appRemHelper.update(appRems);
    }

    /** 任免办结：任免信息所属的任免登记置为已办结（appremstatus “C”） */
    public void updateAppRemRegComplete(DynamicObject appRem) {
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper(APP_REM_REG);
        DynamicObject reg = regHelper.loadSingle(appRem.getLong("appremregid"));
        reg.set("appremstatus", COMPLETED);
        regHelper.updateOne(reg);
    }

    /** 任免信息的生效日期取自其发文（已发文的待发文人员的实际生效日期，未填时取计划生效日期）；返回这些任免信息 */
    public DynamicObject[] updateEffectDateFromDisp(List<Long> appRemIds) {
        // Maps each info id to its dispatched wait-dispatch row; infos not yet dispatched have no
        // entry.
        Map<Long, DynamicObject> dispatched = ServiceFactory.getService(WaitDispQueryService.class).queryDispatchedByAppRemIds(appRemIds);
        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] appRems = appRemHelper.loadDynamicObjectArray(new QFilter("id", "in", appRemIds).toArray());
        // Infos without a dispatch record are written back unchanged and are still part of the
        // returned array.
        Arrays.stream(appRems).filter(appRem -> dispatched.containsKey(appRem.getLong("id"))).forEach(appRem ->
                appRem.set("effectdate", WaitDispQueryService.effectDate(dispatched.get(appRem.getLong("id")))));
        appRemHelper.update(appRems);
        return appRems;
    }

    /**
     * 这些任免信息的人事事务（任职一侧 appointid 或免职一侧 rppointid 为其中之一）取其各侧任免信息发文的生效日期
     * （effectdate、reffectdate）与调配批次的发文号（dispbatchnum、rdispbatchnum）；返回这些人事事务。
     */
    public DynamicObject[] updateEffectDateAndDispNoFromDisp(List<DynamicObject> appRems) {
        List<Long> appRemIds = appRems.stream().map(appRem -> appRem.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper affairHelper = new HRBaseServiceHelper("soecadm_appremaffairs");
        DynamicObject[] affairs = affairHelper.loadDynamicObjectArray(new QFilter("appointid", "in", appRemIds)
                .or("rppointid", "in", appRemIds).toArray());
        // Both side ids of every affair are gathered so that a single lookup serves both sides; 0
        // marks an empty side and is dropped.
        Set<Long> sides = Arrays.stream(affairs).flatMap(affair -> Stream.of(affair.getLong("appointid"), affair.getLong("rppointid")))
                .filter(id -> id != 0L).collect(Collectors.toSet());
        Map<Long, DynamicObject> dispatched = ServiceFactory.getService(WaitDispQueryService.class).queryDispatchedByAppRemIds(sides);
        for (DynamicObject affair : affairs) {
            // The prefix picks the field set: "" writes effectdate and dispbatchnum, "r" writes
            // reffectdate and rdispbatchnum.
            effectFromDisp(affair, dispatched.get(affair.getLong("appointid")), "");
            effectFromDisp(affair, dispatched.get(affair.getLong("rppointid")), "r");
        }
        affairHelper.update(affairs);
        return affairs;
    }

    /**
     * Sets one side of an affair from its dispatch record. If there is no record, that side is
     * left unchanged; if the batch is missing, only the date is set.
     */
    private static void effectFromDisp(DynamicObject affair, DynamicObject waitDisp, String side) {
        if (waitDisp == null) {
            return;
        }
        affair.set(side + "effectdate", WaitDispQueryService.effectDate(waitDisp));
        // This runs one batch query for each side of each affair.
        DynamicObject batch = ServiceFactory.getService(DispBatchQueryService.class).queryDispBatchById(waitDisp.getLong("dispbatchid"));
        if (batch != null) {
            affair.set(side + "dispbatchnum", batch.getString("dispbatchnumber"));
        }
    }

    /** 写入生效日期：任免信息取给出的日期，任免登记取其给出的最晚日期；没有日期的不写 */
    public void updateEffectDateInfo(List<EffectInfo> effectInfos) {
        // Infos without a date are dropped before both maps are built, so their stored dates stay
        // as they are.
        List<EffectInfo> dated = effectInfos.stream().filter(info -> info.getEffectDate() != null).collect(Collectors.toList());
        // If one info appears twice, the last date given is written.
        writeEffectDate("soecadm_apprem", dated.stream().collect(Collectors.toMap(EffectInfo::getAppRemId,
                EffectInfo::getEffectDate, (first, last) -> last)));
        // Infos without a registration id are skipped; per registration the merge keeps the later
        // date, so an earlier and a later date for the same registration give the later one.
        writeEffectDate(APP_REM_REG, dated.stream().filter(info -> info.getAppRemRegId() != null).collect(Collectors.toMap(
                EffectInfo::getAppRemRegId, EffectInfo::getEffectDate, (a, b) -> a.after(b) ? a : b)));
    }

    /**
     * Writes the mapped date to every stored row whose id is in the map; ids with no stored row
     * are ignored.
     */
    private static void writeEffectDate(String entityName, Map<Long, Date> dates) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(entityName);
        DynamicObject[] rows = helper.loadDynamicObjectArray(new QFilter("id", "in", dates.keySet()).toArray());
        Arrays.stream(rows).forEach(row -> row.set("effectdate", dates.get(row.getLong("id"))));
        helper.update(rows);
    }

    /**
     * 终止任免登记：登记置为已终止（appremstatus “D”，validstatus “2”），记下终止方式 terminatetype 与单据上的终止人
     * （未填为当前用户）、终止日期（未填为今天）、终止说明；其任免信息置为已终止，其任免流程（分录 perpositionentity
     * 的流程实例 instanceid）终止，其待处理的活动单据置为已终止。
     */
    public void updateAppRemRegTermination(DynamicObject appRemReg, AppRemTerminateTypeEnum terminateType) {
        long appRemRegId = appRemReg.getLong("id");
        HRBaseServiceHelper regHelper = new HRBaseServiceHelper(APP_REM_REG);
        // The stored registration is reloaded and changed; the passed object supplies only the
        // terminator, date and explanation.
        DynamicObject reg = APP_REM_REG_QUERY_SERVICE.getAppRemRegInfo(appRemRegId);
        reg.set("appremstatus", TERMINATED);
        reg.set("validstatus", "2");
        reg.set("terminatetype", terminateType.name());
        // A terminator id of 0 means none was entered, so the current user from the request
        // context is recorded.
        reg.set("terminator", appRemReg.getLong("terminator.id") != 0L ? appRemReg.getLong("terminator.id")
                : RequestContext.get().getCurrUserId());
        // A missing termination date becomes the current moment.
        reg.set("terminationdate", Objects.requireNonNullElseGet(appRemReg.getDate("terminationdate"), Date::new));
        reg.set("terminationexplain", appRemReg.get("terminationexplain"));
        regHelper.updateOne(reg);

        HRBaseServiceHelper appRemHelper = new HRBaseServiceHelper("soecadm_apprem");
        DynamicObject[] appRems = APP_REM_REG_QUERY_SERVICE.getAppRemInfos(appRemRegId);
        Arrays.stream(appRems).forEach(appRem -> appRem.set("appremstatus", TERMINATED));
        appRemHelper.update(appRems);
        // Entry rows without a workflow instance (id 0) are skipped, and distinct ensures that an
        // instance shared by several rows is terminated once.
        reg.getDynamicObjectCollection("perpositionentity").stream().map(row -> row.getLong("instanceid"))
                .filter(instanceId -> instanceId != 0L).distinct()
                .forEach(instanceId -> WorkflowServiceHelper.terminateProcess(instanceId, APP_REM_REG, appRemRegId));
        ServiceFactory.getService(ActivityBillApplicationService.class).terminateAppRemRegBills(appRemRegId);
    }
}
