/*
 * Exercises the AppRemReg operation plugins end to end. Each test either hands job a named JSON
 * scenario or builds an inline spec string for run, with store rows, entity, operation, plugins
 * and bills. It then reads the result back through table, row and messages. Several fields are
 * usually joined with spaces and compared to one expected string, so a null field shows up as the
 * word null. The batch tests load input, run it, edit the same object and run it again,
 * contrasting a refused batch with an accepted one.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import static kd.bos.standin.Runs.input;
import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.Runner;

import org.junit.jupiter.api.Test;

class AppRemRegOpTest {

    /**
     * Holds only the plugins key, so the spec it is appended to must already end with a comma
     * after entity, operation and type, as the store string in the save test does.
     */
    private static final String SUBMIT_OP = "plugins:['kd.sihc.soecadm.opplugin.web.appremreg.AppRemRegSubmitOp']";

    /**
     * Supplies entity, operation, type and plugin in one piece; it is placed between a store
     * object ending in "}," and ",bills", so both neighbours must keep those separators.
     */
    private static final String BATCH_OP = "entity:'soecadm_batchapprem',operation:'submit',type:'submit',"
            + "plugins:['kd.sihc.soecadm.opplugin.web.appremreg.BatchAppRemRegOp']";

    @Test
    void submitMakesTheRecordNamedAfterTheLivePositions() {
        JSONObject out = job("J04-appremreg-submit.json");
        // Exactly one record row is expected, so a second record made for registration 52 would
        // fail here before the field checks.
        assertEquals(1, table(out, "soecadm_appremrec").size());
        JSONObject rec = table(out, "soecadm_appremrec").getJSONObject(0);
        // The five fields are compared as one space-joined string: id 51, the person name, the two
        // position names and the level.
        assertEquals("51 王五 财务部经理 审计部副经理 正处级", rec.getString("appremregid") + " " + rec.getString("name") + " "
                + rec.getString("apositionname") + " " + rec.getString("rpositionname") + " " + rec.getString("positionlevel"));
        assertEquals("B 财务部经理", row(out, "soecadm_apprem", 511).getString("billstatus") + " "
                + row(out, "soecadm_apprem", 511).getString("apositionname"));
        // After submit the person table stays empty and registration 51 has no appremper, so
        // submit neither creates nor links a person, unlike the save run below.
        assertTrue(table(out, "soecs_appremperson").isEmpty());
        assertNull(row(out, "soecadm_appremreg", 51).get("appremper"));
        assertEquals("B", row(out, "soecadm_appremreg", 52).getString("billstatus"));
    }

    @Test
    void savingAnEmployeeLinksHisPersonAndHisOrganisationsProcess() {
        // Store shared by all three runs: config with orgprocessrule '2', org process 81 on
        // adminorg 3001, a live primary relation of employee 701 whose adminorg boid is 3001, and
        // external person 9 with name 王五 and telephone 138. It ends with entity, operation and
        // type plus a comma so SUBMIT_OP can follow.
        String store = "store:{soecadm_appconfig:[{orgprocessrule:'2'}],soecadm_orgprocess:[{id:81,adminorg:{id:3001},name:'党委前置研究'}],"
                + "hrpi_empposorgrel:[{id:91,employee:{id:701},businessstatus:'1',isprimary:'1',adminorg:{id:3011,boid:3001}}],"
                + "soecs_appremperson:[{id:9,type:'1',name:'王五',telephone:'138'}]},entity:'soecadm_appremreg',operation:'save',type:'save',";
        JSONObject out = run("{" + store + SUBMIT_OP + ",bills:[{id:53,persource:'0',appremtype:'1',"
                + "employee:{id:701,person:{id:801,name:'张三',number:'P801'}}}]}");
        // Index 1 because the stored person 9 occupies index 0 and the person made for employee
        // 701 is appended after it.
        JSONObject person = table(out, "soecs_appremperson").getJSONObject(1);
        assertEquals("0 701 张三", person.getString("type") + " " + person.getString("employee") + " " + person.getString("name"));
        JSONObject reg = row(out, "soecadm_appremreg", 53);
        assertEquals(person.getLongValue("id"), reg.getJSONObject("appremper").getLongValue("id"));
        assertTrue(reg.getBooleanValue("isprocess"));
        // The link row ties form soecadm_appremreg, bill 53, employee 701 and process 81, which
        // shares adminorg 3001 with the relation's boid.
        JSONObject data = table(out, "soecadm_orgprocessdata").getJSONObject(0);
        assertEquals("soecadm_appremreg 53 701 81", data.getString("formid") + " " + data.getString("billid") + " "
                + data.getString("employee") + " " + data.getString("orgprocess"));

        // Bill 54 differs in both appremtype ('2') and employee (702 has no relation row), and is
        // expected to get neither the process flag nor a link row.
        out = run("{" + store + SUBMIT_OP + ",bills:[{id:54,persource:'0',appremtype:'2',"
                + "employee:{id:702,person:{id:802,name:'李四'}}}]}");
        assertFalse(row(out, "soecadm_appremreg", 54).getBooleanValue("isprocess"));
        assertTrue(table(out, "soecadm_orgprocessdata").isEmpty());

        // An external bill whose name and telephone equal person 9's adds no person, links 9, and
        // writes its age 40 onto person 9.
        out = run("{" + store + SUBMIT_OP + ",bills:[{id:55,persource:'1',outpername:'王五',telephone:'138',age:40}]}");
        assertEquals(1, table(out, "soecs_appremperson").size());
        assertEquals(9, row(out, "soecadm_appremreg", 55).getJSONObject("appremper").getLongValue("id"));
        assertEquals(40, row(out, "soecs_appremperson", 9).getIntValue("age"));
    }

    @Test
    void darkPositionsAreMadeForJobPostsOfEmployeesOnly() {
        JSONObject out = job("J05-appremreg-darkposition.json");
        // Only one position is created in the scenario, so entries other than 611 must not produce
        // one.
        assertEquals(1, table(out, "hbpm_positionhr").size());
        JSONObject position = table(out, "hbpm_positionhr").getJSONObject(0);
        assertEquals("总会计师 4101 3001 true", position.getString("name") + " " + position.getString("job") + " "
                + position.getString("adminorg") + " " + position.getString("isdarkposition"));
        // Entry 611 points at the new position, 612 keeps its existing position 4001, and 621
        // stays without a position.
        assertEquals(position.getLongValue("id"), row(out, "soecadm_apprem", 611).getLongValue("position"));
        assertEquals(4001, row(out, "soecadm_apprem", 612).getJSONObject("position").getLongValue("id"));
        assertNull(row(out, "soecadm_apprem", 621).get("position"));
    }

    @Test
    void updateVidGivesASavedRegistrationANewVersion() {
        JSONObject out = job("J06-appremreg-updatevid.json");
        // Registration 71 comes back with vid 1000001, while 72 does not appear in the output
        // store at all.
        assertEquals(1000001, row(out, "soecadm_appremreg", 71).getLongValue("vid"));
        assertNull(row(out, "soecadm_appremreg", 72));
    }

    @Test
    void batchMakesARegistrationForEachEntryWithAPerson() {
        // Loaded without running so the same object can be run, edited and run again.
        JSONObject input = input("J07-batchappremreg-submit.json");
        JSONObject refused = Runner.run(input);
        // 赵六按标准岗位任职而未填标准岗位：这批（91）不提交，其中无人登记
        assertEquals(List.of("91 Error: 赵六（P805）：请填写“标准岗位”。"), messages(refused));
        // Entry ids of batch 91 start with "91", so this checks that no registration at all came
        // from the refused batch.
        assertTrue(table(refused, "soecadm_appremreg").stream().map(JSONObject.class::cast)
                .noneMatch(reg -> reg.getString("batchentryid").startsWith("91")));
        // Removing the fourth entry of batch 91 and rerunning is expected to clear every message.
        input.getJSONArray("bills").getJSONObject(0).getJSONArray("apprementry").remove(3);
        JSONObject out = Runner.run(input);
        assertEquals(List.of(), messages(out));
        JSONObject batch = row(out, "soecadm_batchapprem", 91);
        assertEquals("A", batch.getString("status"));
        List<String> entries = batch.getJSONArray("apprementry").stream().map(JSONObject.class::cast)
                .map(e -> e.getString("id") + " " + e.getString("submitstatus") + " " + e.getString("failreason")).toList();
        // Entries 911 and 912 get submitstatus B, 913 gets C with the reason that no person was
        // found, and that failure does not stop the batch, whose status is A.
        assertEquals(List.of("911 B null", "912 B null", "913 C 未找到任免人员。"), entries);
        // Each made registration is paired with the apprem row whose appremregid equals its id,
        // then described by batch entry, persource, person name, appremtype and employee.
        List<String> made = table(out, "soecadm_appremreg").stream().map(JSONObject.class::cast).map(reg -> {
            JSONObject appRem = table(out, "soecadm_apprem").stream().map(JSONObject.class::cast)
                    .filter(a -> a.getLongValue("appremregid") == reg.getLongValue("id")).findFirst().get();
            return reg.getString("batchentryid") + " " + reg.getString("persource") + " " + reg.getJSONObject("appremper")
                    .getString("name") + " " + appRem.getString("appremtype") + " " + appRem.getJSONObject("employee").getString("id");
        }).toList();
        assertEquals(List.of("911 0 张三 1 701", "912 0 李四 2 702"), made);
        // The first entry of batch 92 is left with no submitstatus.
        assertNull(row(out, "soecadm_batchapprem", 92).getJSONArray("apprementry").getJSONObject(0).get("submitstatus"));
    }

    @Test
    void batchIsRefusedForAPersonAlreadyInProgressOrAPostOutOfRange() {
        // Stored registration 5 (employee 701, status B, billno RM-5) blocks entry 931.
        // Registration 6 (employee 702, status D) draws no message for entry 932.
        JSONObject out = run("{store:{soecadm_appremreg:[{id:5,billno:'RM-5',employee:{id:701},appremstatus:'B'},"
                + "{id:6,employee:{id:702},appremstatus:'D'}]}," + BATCH_OP + ",bills:[{id:93,apprementry:["
                + "{id:931,employee:{id:701,person:{name:'张三',number:'P801'}},appremtype:'2',rappointtype:{id:2}},"
                + "{id:932,employee:{id:702,person:{name:'李四',number:'P802'}},appremtype:'2',rappointtype:{id:2}}]}]}");
        assertEquals(List.of("93 Error: 张三（P801）：已有进行中的任免登记RM-5，不能再发起任免。"), messages(out));
        // Only the two stored registrations remain, so the refused entry keeps every entry of
        // batch 93 from registering.
        assertTrue(table(out, "soecadm_appremreg").size() == 2);

        // Fields shared by both entries of batch 94, ending in a comma so the per-entry fields can
        // follow.
        String entry = "employee:{id:703,person:{name:'王五',number:'P803'}},appremtype:'1',positionchangetype:{id:1},"
                + "appremmethod:'1',company:{id:3000},adminorg:{id:3001,company:{id:3000}},postype:{id:1010},ismainpost:'1',"
                + "cadrecategory:{id:1},aappointtype:{id:1},";
        // Standard position 42 sits in adminorg 3001 and allows grades 11 and 12 (seq 1 to 2).
        // Entry 941 picks grade 13 (seq 3), and 942 picks position 43, whose adminorg is 3002, not
        // the entry's 3001, so each draws one out-of-range message.
        out = run("{store:{haos_adminorghr:[{id:3000},{id:3001}],hbpm_stposition:[{id:42,adminorg:{id:3001},"
                + "lowjobgrade:{id:11},highjobgrade:{id:12}},{id:43,adminorg:{id:3002}}],hbjm_jobgradehr:[{id:11,jobgradescm:{id:1},"
                + "jobgradeseq:1},{id:12,jobgradescm:{id:1},jobgradeseq:2},{id:13,jobgradescm:{id:1},jobgradeseq:3}]},"
                + BATCH_OP + ",bills:[{id:94,apprementry:[{id:941," + entry + "apostpattern:'0',stposition:{id:42},jobgrade:{id:13}},"
                + "{id:942," + entry + "apostpattern:'0',stposition:{id:43}}]}]}");
        assertEquals(List.of("94 Error: 王五（P803）：“职等”不在可选范围内。", "94 Error: 王五（P803）：“标准岗位”不在可选范围内。"),
                messages(out));
        assertTrue(table(out, "soecadm_appremreg").isEmpty());

        // 拟免岗位与在职的同部门岗位不同（两者的标准岗位、职位均未填）
        out = run("{store:{hrpi_empposorgrel:[{id:95,employee:{id:704},businessstatus:'1',company:{boid:3000},adminorg:{boid:3001},"
                + "position:{boid:4002},postype:{id:1010},isprimary:'1'}]}," + BATCH_OP + ",bills:[{id:95,apprementry:[{id:951,"
                + "employee:{id:704,person:{name:'赵六',number:'P804'}},appremtype:'2',rappointtype:{id:2},company:{id:3000},"
                + "adminorg:{id:3001},position:{id:4001},postype:{id:1010},ismainpost:'1'}]}]}");
        assertEquals(List.of("95 Error: 赵六（P804）：任职信息发生变化。"), messages(out));
    }
}
