/*
 * Creates one collaboration bill per appointment record, copies the mapped fields and starts every
 * status at "0"; finishAppRemColl later marks given bills done. initAppRemColl first queries
 * existing bills by appremid, so records that already have a bill get no second one.
 */
package kd.sihc.soecadm.business.application.service.appremcoll;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免协作应用服务。任免协作（soecadm_appremcoll）每条任免信息（appremid）一张：任免登记 appremregid、任免人员
 * appremper、任免类型 type（“1”任职，“2”免职）、任职信息（company、department、postpattern、position、stposition、
 * job、postype、ismainpost、isacrpersonnel）、生效日期 effectdate，协作状态 status（“0”待处理，“1”已完成）、
 * 活动状态 activitystatus，有效状态 validstatus 与同步状态 syncstatus（“0”未生效、未同步）。
 */
public class AppRemCollApplicationServiceImpl implements AppRemCollApplicationService {

    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soecadm_appremcoll");

    /** 协作字段 <- 任免信息字段 */
    private static final String[][] FIELDS = {{"appremregid", "appremregid"}, {"appremper", "appremper"},
            {"type", "appremtype"}, {"company", "company"}, {"department", "adminorg"}, {"postpattern", "apostpattern"},
            {"position", "position"}, {"stposition", "stposition"}, {"job", "job"}, {"postype", "postype"},
            {"ismainpost", "ismainpost"}, {"isacrpersonnel", "isacrpersonnel"}, {"effectdate", "effectdate"}};

    /** 每条还没有任免协作的任免信息生成一张待处理的任免协作 */
    @Override
    public void initAppRemColl(DynamicObject[] appRems) {
        // Ids of all incoming records, used in a single in query on existing bills.
        List<Long> appRemIds = Arrays.stream(appRems).map(appRem -> appRem.getLong("id")).collect(Collectors.toList());
        // Only appremid is loaded, because its presence alone is enough to skip a record.
        Set<Long> existing = Arrays.stream(HELPER.query("appremid", new QFilter("appremid", "in", appRemIds).toArray()))
                .map(coll -> coll.getLong("appremid")).collect(Collectors.toSet());
        // Example: records 1, 2 and 3, with a bill already on record 2, give two new bills, for
        // records 1 and 3.
        DynamicObject[] colls = Arrays.stream(appRems).filter(appRem -> !existing.contains(appRem.getLong("id"))).map(appRem -> {
            DynamicObject coll = HELPER.generateEmptyDynamicObject();
            coll.set("appremid", appRem.getLong("id"));
            // Each pair copies the record's second field into the bill's first, for example
            // adminorg into department and appremtype into type.
            Arrays.stream(FIELDS).forEach(field -> coll.set(field[0], appRem.get(field[1])));
            // Status, activity status, validity and sync all start at "0".
            Arrays.asList("status", "activitystatus", "validstatus", "syncstatus").forEach(field -> coll.set(field, "0"));
            return coll;
        }).toArray(DynamicObject[]::new);
        HELPER.save(colls);
    }

    /** 任免协作的协作状态 status 与活动状态 activitystatus 置为已完成（“1”）并写回 */
    @Override
    public void finishAppRemColl(DynamicObject[] appRemColls) {
        Arrays.stream(appRemColls).forEach(coll -> {
            coll.set("status", "1");
            coll.set("activitystatus", "1");
        });
        // Writes the given objects as they are, so any other changes on them are written too.
        HELPER.update(appRemColls);
    }
}
