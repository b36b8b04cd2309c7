package kd.sihc.soecadm.business.application.service.appremreg;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.standin.Store;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.junit.jupiter.api.Test;

class AppRemRegApplicationServiceTest {

    @Test
    void aRegistrationContainsACompletedDispatchOnlyThroughADoneWaitDispatchPerson() {
        Store.clear();
        for (String row : new String[]{"{id:71,appremregid:41,activitystatus:'0'}", "{id:72,appremregid:41,activitystatus:'1'}",
                "{id:73,appremregid:42,activitystatus:'0'}"}) {
            Store.save("soecadm_waitdisp", DataEntitySerializer.fromJson(JSON.parseObject(row), "soecadm_waitdisp"));
        }
        Map<Long, Boolean> result = ServiceFactory.getService(AppRemRegApplicationService.class).isContainProCom(List.of(41L, 42L, 43L, 41L));
        assertEquals(Map.of(41L, true, 42L, false, 43L, false), result);
    }
}
