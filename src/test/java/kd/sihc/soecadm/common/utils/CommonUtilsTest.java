package kd.sihc.soecadm.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Map;
import java.util.Set;

import com.alibaba.fastjson.JSON;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DataEntitySerializer;
import kd.bos.standin.Store;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;
import kd.sihc.soecadm.common.enums.AppRemPersonType;
import kd.sihc.soecadm.common.enums.activity.ActivityBillIdentifyingEnum;
import kd.sihc.soecadm.common.enums.inv.InvMethodActivityConfig;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;

class CommonUtilsTest {

    private static DynamicObject row(String json, String entity) {
        return DataEntitySerializer.fromJson(JSON.parseObject(json), entity);
    }

    @Test
    void namesAreToldApartByNumberOnlyWhenTheyClashAndSplicedTextsSkipBlanks() {
        DynamicObject[] persons = {
                row("{id:1,appremper:{name:'张三',person:{number:'001'}}}", "soecadm_waitdisp"),
                row("{id:2,appremper:{name:'张三',person:{number:'002'}}}", "soecadm_waitdisp"),
                row("{id:3,appremper:{name:'李四',person:{number:'003'}}}", "soecadm_waitdisp")};
        assertEquals(Map.of(1L, "张三(001)", 2L, "张三(002)", 3L, "李四"), NumberNameConvertUtils.getIdNameMap(persons));
        assertEquals("影响任免；说明", StringJoinUtils.getInstance().getJoinStr(new String[]{"影响任免", "说明"}));
        assertEquals("不影响任免", StringJoinUtils.getInstance().getJoinStr(new String[]{"不影响任免", " "}));
    }

    @Test
    void codesLeadToTheirConstantsAndUnknownCodesToNull() {
        assertEquals(AppRemPersonType.OUTER, AppRemPersonType.getByCode("1"));
        assertNull(AppRemPersonType.getByCode(""));
        assertEquals(AppRemTypeEnum.REMOVE, EnumUtils.getEnumByCode("2", AppRemTypeEnum.class));
        assertEquals(ActivityBillIdentifyingEnum.SOECADM_SUBCHECK.getId(), ActivityBillIdentifyingEnum.getIdByCode("soecadm_subcheck"));
        assertNull(ActivityBillIdentifyingEnum.getIdByCode("soecadm_none"));
        // 调查方式的活动：凡提必核本身不是核查区块，其余各对应一个区块单据
        Map<Long, String> methods = InvMethodActivityConfig.getInvMethodActivityMap();
        assertEquals("verify", methods.get(ActivityBillIdentifyingEnum.getIdByCode("soecadm_subcheck")));
        assertNull(SubCheckAreaEnum.getEntityName("verify"));
        String arcver = methods.get(InvMethodActivityConfig.getInvActivityList().get(1));
        assertEquals(SubCheckAreaEnum.ARCVER.getEntityNum(), SubCheckAreaEnum.getEntityName(arcver));
    }

    @Test
    void allFieldsOfAnEntityComeFromItsRowsWithEntryFieldsDotted() {
        Store.clear();
        Store.save("soecadm_demeval", row("{id:1,billno:'D1',entryentity:[{evaluator:{id:5}}]}", "soecadm_demeval"));
        Store.save("soecadm_demeval", row("{id:2,activitystatus:'0'}", "soecadm_demeval"));
        assertEquals(Set.of("id", "billno", "entryentity", "entryentity.evaluator", "entryentity.id", "activitystatus"),
                EntityFieldUtils.getAllFields("soecadm_demeval"));
    }
}
