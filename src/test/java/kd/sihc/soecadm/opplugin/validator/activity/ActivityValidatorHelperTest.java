package kd.sihc.soecadm.opplugin.validator.activity;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.standin.Store;

import org.junit.jupiter.api.Test;

class ActivityValidatorHelperTest {

    @Test
    void terminatedRegistrationsAndPositionsAreFoundForBillsNotDone() {
        Store.clear();
        JSON.parseObject("{soecadm_appremreg:[{id:11,appremstatus:'D'},{id:12,appremstatus:'D'},{id:13,appremstatus:'B'}],"
                + "soecadm_apprem:[{id:101,appremstatus:'B'},{id:102,appremstatus:'D',originid:101},{id:103,appremstatus:'D'},"
                + "{id:104,appremstatus:'D'},{id:105,appremstatus:'B'}]}").forEach((entity, rows) -> ((JSONArray) rows).forEach(row ->
                Store.save(entity, DataEntitySerializer.fromJson(JSON.parseObject(row.toString()), entity))));
        JSONArray bills = JSON.parseArray("[{id:1,activitystatus:'0',appremregid:11,perpositionentity:[{appremid:101},{appremid:105},{}]},"
                + "{id:2,activitystatus:'1',appremregid:12,perpositionentity:[{appremid:104}]},"
                + "{id:3,activitystatus:'0',appremregid:13,perpositionentity:[{appremid:103}]}]");
        ExtendedDataEntity[] entities = new ExtendedDataEntity[bills.size()];
        for (int i = 0; i < entities.length; i++) {
            entities[i] = new ExtendedDataEntity(DataEntitySerializer.fromJson(bills.getJSONObject(i), "soecadm_convo"), i);
        }
        assertEquals(Set.of(11L), ActivityValidatorHelper.getTerminatedAppRemRegIds(entities));
        assertEquals(Set.of(102L, 103L), ActivityValidatorHelper.getTerminatedAppRemIds(entities));
    }
}
