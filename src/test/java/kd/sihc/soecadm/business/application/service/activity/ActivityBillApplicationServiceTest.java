package kd.sihc.soecadm.business.application.service.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.standin.Store;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.junit.jupiter.api.Test;

class ActivityBillApplicationServiceTest {

    private static final ActivityBillApplicationService SERVICE = ServiceFactory.getService(ActivityBillApplicationService.class);

    private static DynamicObject put(String entity, String row) {
        DynamicObject object = DataEntitySerializer.fromJson(JSON.parseObject(row), entity);
        Store.save(entity, object);
        return object;
    }

    private static String column(String entity, String field) {
        return Store.query(entity).stream().map(row -> row.getLong("id") + ":" + row.getString(field)).collect(Collectors.joining(" "));
    }

    @Test
    void positionTasksPassOnTheirOwnInstances() {
        Store.clear();
        DynamicObject withInstance = put("soecadm_waitdisp", "{id:71,appremregid:41,instanceid:701}");
        DynamicObject noInstance = put("soecadm_waitdisp", "{id:72,appremregid:42}");
        SERVICE.batchThroughTaskForPosition(new DynamicObject[]{withInstance, noInstance});
        List<DynamicObject> instances = Store.query("wf_processinstance");
        DynamicObject task = instances.get(0).getDynamicObjectCollection("tasks").get(0);
        assertEquals("1 701 pass soecadm_waitdisp 71", instances.size() + " " + instances.get(0).getLong("id") + " "
                + task.getString("action") + " " + task.getString("entitynumber") + " " + task.getLong("billid"));
    }

    @Test
    void completingARegistrationClosesEveryActivityBillOfItAndNoOther() {
        Store.clear();
        put("soecadm_demrec", "{id:1,appremregid:41,activitystatus:'1'}");
        put("soecadm_discdeci", "{id:2,appremregid:41,activitystatus:'0'}");
        put("soecadm_demrec", "{id:3,appremregid:42,activitystatus:'0'}");
        SERVICE.updateActivityBillOperateStatus(41L);
        assertEquals("1:1 3:", column("soecadm_demrec", "operatestatus"));
        assertEquals("2:1", column("soecadm_discdeci", "operatestatus"));
    }
}
