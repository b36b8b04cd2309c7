/*
 * Builds display names for appointment registrations from their appointment information in
 * soecadm_apprem, and marks information and registrations as effective. A name that is still
 * missing is made from the admin org name plus the name of the selected post, and it is saved back
 * to the row at once. Registration-level names join the appointed and removed names, and the job
 * level is taken from the main appointment.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * 任免登记领域服务。
 */
public class AppRemRegService {

    /**
     * Shared helper for soecadm_apprem, used both to read and to write back information rows.
     */
    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    /** 任免名册上的拟任职务、拟免职务、职务层次 */
    private static final String APOSITIONNAME = "apositionname";

    private static final String RPOSITIONNAME = "rpositionname";

    private static final String POSITIONLEVEL = "positionlevel";

    /**
     * 生成任免登记的职务名称：每条任免信息（soecadm_apprem）的职务名称为其部门名称加所任岗位（按任岗模式 apostpattern：
     * “0”标准岗位，“1”岗位，“2”职位）的名称，任职的记在 apositionname，免职的记在 rpositionname；已有名称的保持，
     * 新生成的写回任免信息。
     * 返回每个有任免信息的任免登记的名称：apositionname 各拟任职务、rpositionname 各拟免职务（以“、”连接），
     * positionlevel 职务层次（主任职的拟任职务的职级，没有主任职时取第一条拟任职务的）。
     *
     * @param excludeTerminated 为 true 时不计已终止（appremstatus “D”）的任免信息
     */
    public Map<Long, Map<String, String>> generatePositionName(List<Long> appRemRegIds, boolean excludeTerminated) {
        // One query loads all information for every requested registration.
        QFilter filter = new QFilter("appremregid", "in", appRemRegIds);
        if (excludeTerminated) {
            // When excludeTerminated is true, rows with appremstatus "D" are left out.
            filter.and("appremstatus", "!=", "D");
        }
        // Grouping keeps the first-seen order, and registrations without information are absent
        // from the result.
        Map<Long, List<DynamicObject>> appRemsByReg = Arrays.stream(APP_REM_HELPER.loadDynamicObjectArray(filter.toArray()))
                .collect(Collectors.groupingBy(appRem -> appRem.getLong("appremregid"), LinkedHashMap::new, Collectors.toList()));
        Map<Long, Map<String, String>> nameMaps = new LinkedHashMap<>();
        appRemsByReg.forEach((appRemRegId, appRems) -> {
            // Type "1" rows are appointments and type "2" rows are removals, and rows of any other
            // type are left out of the names.
            List<DynamicObject> appoints = appRems.stream().filter(appRem -> "1".equals(appRem.getString("appremtype")))
                    .collect(Collectors.toList());
            List<DynamicObject> removes = appRems.stream().filter(appRem -> "2".equals(appRem.getString("appremtype")))
                    .collect(Collectors.toList());
            Map<String, String> nameMap = new LinkedHashMap<>();
            nameMap.put(APOSITIONNAME, joinNames(appoints, APOSITIONNAME));
            nameMap.put(RPOSITIONNAME, joinNames(removes, RPOSITIONNAME));
            // The first main-post appointment wins. Without one, the first appointment is used,
            // and without any appointment, null is used.
            DynamicObject mainAppoint = appoints.stream().filter(appRem -> "1".equals(appRem.getString("ismainpost")))
                    .findFirst().orElse(appoints.isEmpty() ? null : appoints.get(0));
            // With no appointment at all the level is an empty string, never null.
            nameMap.put(POSITIONLEVEL, mainAppoint == null ? "" : StringUtils.defaultString(mainAppoint.getString("joblevel.name")));
            nameMaps.put(appRemRegId, nameMap);
        });
        return nameMaps;
    }

    private static String joinNames(List<DynamicObject> appRems, String nameField) {
        return appRems.stream().map(appRem -> {
            // Only empty names are generated, so existing names are kept even if the org or post
            // has since changed.
            if (appRem.getString(nameField).isEmpty()) {
                // An unknown or empty post pattern falls back to the position field.
                String postField = JobSelectDomainService.POST_FIELDS.getOrDefault(appRem.getString("apostpattern"), "position");
                // The two names are joined with no separator, so an org named Finance and a post
                // named Manager give FinanceManager.
                String name = StringUtils.defaultString(appRem.getString("adminorg.name"))
                        + StringUtils.defaultString(appRem.getString(postField + ".name"));
                // When both parts are empty nothing is written, and the row is left out of the
                // joined text.
                if (!name.isEmpty()) {
                    appRem.set(nameField, name);
                    // Each generated name costs its own update call.
                    APP_REM_HELPER.updateOne(appRem);
                }
            }
            return appRem.getString(nameField);
        }).filter(name -> !name.isEmpty()).collect(Collectors.joining("、"));
    }

    /**
     * 任免信息生效：任免信息置为已生效（validstatus “1”）；其任免登记下未终止的任免信息都已生效时，任免登记也置为已生效。
     */
    public void updateAppRemEffect(DynamicObject appRem) {
        // The stored row is reloaded, so only validstatus is changed and saved, and other edits on
        // the argument are not persisted.
        DynamicObject stored = APP_REM_HELPER.loadSingle(appRem.getLong("id"));
        stored.set("validstatus", "1");
        APP_REM_HELPER.updateOne(stored);
        long appRemRegId = stored.getLong("appremregid");
        // The registration becomes effective only when none of its non-terminated rows, including
        // the one just saved, is still not effective.
        if (!APP_REM_HELPER.isExists(new QFilter("appremregid", "=", appRemRegId).and("appremstatus", "!=", "D")
                .and("validstatus", "!=", "1").toArray())) {
            HRBaseServiceHelper regHelper = new HRBaseServiceHelper("soecadm_appremreg");
            DynamicObject reg = regHelper.loadSingle(appRemRegId);
            reg.set("validstatus", "1");
            regHelper.updateOne(reg);
        }
    }
}
