/*
 * Checks the complete operation of appointment-removal registrations and positions. It writes
 * registration and position states and dates, updates motions and affairs, ends or amends existing
 * appointment relations and creates new ones, and adds probation and coordination messages. In
 * other cases it creates collections or candidates instead.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class AppRemCompleteOpTest {

    /**
     * Joins the named fields with spaces and turns a missing field into an empty string, which is
     * why some expected strings end with a space.
     */
    private static String fields(JSONObject row, String... names) {
        return java.util.Arrays.stream(names).map(name -> java.util.Objects.toString(row.getString(name), "")).collect(Collectors.joining(" "));
    }

    @Test
    void completingWritesStatesDatesRelationsProbationAndStopsTheAffairs() {
        JSONObject out = job("J09-appremreg-complete.json");
        assertEquals(List.of(), messages(out));
        assertEquals("C 1 2024-03-10", fields(row(out, "soecadm_appremreg", 11), "appremstatus", "validstatus", "effectdate"));
        assertEquals("B 0", fields(row(out, "soecadm_appremreg", 12), "appremstatus", "validstatus"));
        assertEquals("C 1 2024-03-01", fields(row(out, "soecadm_apprem", 203), "appremstatus", "validstatus", "effectdate"));
        // Motion 1 gets operate status 1, while motion 2 has none, which shows up as the trailing
        // empty field.
        assertEquals("1 ", fields(row(out, "soecadm_motion", 1), "operatestatus") + " " + fields(row(out, "soecadm_motion", 2), "operatestatus"));
        JSONObject affair = row(out, "soecadm_appremaffairs", 71);
        // Affair 71 gets change status 2 with an effect date, dispatch number and real effect
        // date. Affair 72 gets change status 1 with its own real effect date.
        assertEquals("2 2024-03-10 干任〔2024〕3号 2024-03-10", fields(affair, "changestatus", "effectdate", "dispbatchnum", "reffectdate"));
        assertEquals("1 2024-03-01", fields(row(out, "soecadm_appremaffairs", 72), "changestatus", "reffectdate"));
        // 生效的任免经历失效；已失效的只补免职信息
        assertEquals("2 2024-03-10 2024-03-10", fields(row(out, "hrpi_appremrel", 6001), "businessstatus", "dismissdate", "enddate"));
        assertEquals("2 2024-03-01 ", fields(row(out, "hrpi_appremrel", 6002), "businessstatus", "dismissdate", "enddate"));
        // The third relation row is the new one for position 201, effective, with the appointment
        // date and dispatch number.
        JSONObject created = table(out, "hrpi_appremrel").getJSONObject(2);
        assertEquals("201 1 2024-03-10 干任〔2024〕3号", fields(created, "appremid", "businessstatus", "appointdate", "appointdispatchnumber"));
        JSONObject probation = table(out, "soebs_cadreprobation").getJSONObject(0);
        assertEquals(1, table(out, "soebs_cadreprobation").size());
        // One probation row for position 201 and person 901 runs for a year from the effect date.
        assertEquals("201 901 2024-03-10 2025-03-10", fields(probation, "appremid", "person", "startdate", "enddate"));
        assertEquals("901 张三", fields(table(out, "soebs_appedirecord").getJSONObject(0), "person", "name"));
        // Four coordination messages are queued: one to cadmAppRemBakCadreConsumerApi with source
        // 2, and three to cadmAppRemCadreConsumerApi with source 10.
        assertEquals(List.of("cadmAppRemBakCadreConsumerApi 2", "cadmAppRemCadreConsumerApi 10", "cadmAppRemCadreConsumerApi 10",
                "cadmAppRemCadreConsumerApi 10"), table(out, "soebs_coordinatemsg").stream()
                .map(msg -> fields((JSONObject) msg, "api", "source")).collect(Collectors.toList()));
    }

    @Test
    void updateAffairsGoToCollectionAndImportedRecordsBecomeCandidatesOnce() {
        String op = "entity:'soecadm_apprem',operation:'complete',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.appremreg.AppRemCompleteOp'],bills:[{id:201},{id:202}]}";
        JSONObject out = run("{store:{soecadm_appremreg:[{id:11,appremstatus:'B',validstatus:'0'}],soecadm_apprem:["
                + "{id:201,appremregid:11,appremtype:'1',affairstype:'1',appremper:{id:701},adminorg:{id:3001},apostpattern:'1'},"
                + "{id:202,appremregid:11,appremtype:'2',affairstype:'1',ismainpost:'1',appremper:{id:701}}],"
                + "soecadm_appremcoll:[{id:1,appremid:202,status:'1'}]}," + op);
        // Registration 11 becomes C but its valid status stays 0. Position 201 goes to a new
        // collection, while 202, which already has collection 1, gets no second one and keeps
        // status 1.
        assertEquals("C 0", fields(row(out, "soecadm_appremreg", 11), "appremstatus", "validstatus"));
        assertEquals(2, table(out, "soecadm_appremcoll").size());
        JSONObject coll = table(out, "soecadm_appremcoll").getJSONObject(1);
        // The new collection copies position 201's ids, type and post pattern, starts at status
        // and activity status 0, and takes its department from the position's admin org.
        assertEquals("201 11 1 1 0 0", fields(coll, "appremid", "appremregid", "type", "postpattern", "status", "activitystatus"));
        assertEquals(3001L, coll.getJSONObject("department").getLongValue("id"));
        assertEquals("1", row(out, "soecadm_appremcoll", 1).getString("status"));

        // Both imported positions come from person source 1. Waitdisp 31 gives position 201 an
        // actual effect date, which the registration takes as its own effect date.
        String imported = "{store:{soecadm_appremreg:[{id:11,billno:'RM-011',appremstatus:'B',validstatus:'0'}],"
                + "soecs_appremperson:[{id:709,type:'1',name:'王五',telephone:'138',higedu:{id:4}}],soecadm_apprem:["
                + "{id:201,appremregid:11,persource:'1',appremper:{id:709,name:'王五'}},{id:202,appremregid:11,persource:'1'}],"
                + "soecadm_waitdisp:[{id:31,appremid:201,activitystatus:'1',actuallyeffectdate:'2024-05-01'}]%s}," + op;
        out = run(String.format(imported, ""));
        assertEquals("C 0 2024-05-01", fields(row(out, "soecadm_appremreg", 11), "appremstatus", "validstatus", "effectdate"));
        assertEquals("C 1", fields(row(out, "soecadm_apprem", 201), "appremstatus", "validstatus"));
        JSONObject candidate = table(out, "hcf_candidate").getJSONObject(0);
        // The candidate takes the person's name, the registration bill number as its number and
        // the registration id as its app file id, and its contact row takes the phone.
        assertEquals("王五 RM-011 11", fields(candidate, "name", "number", "appfileid"));
        assertEquals(candidate.getString("id") + " 138", fields(table(out, "hcf_cancontactinfo").getJSONObject(0), "candidate", "phone"));
        // 已在导入考察名单中的任免登记不再建候选人
        out = run(String.format(imported, ",hcf_candidate:[{id:5,appfileid:11}]"));
        // The existing candidate 5 is the only one left, and no base info is written.
        assertEquals(1, table(out, "hcf_candidate").size());
        assertEquals(0, table(out, "hcf_canbaseinfo").size());
    }
}
