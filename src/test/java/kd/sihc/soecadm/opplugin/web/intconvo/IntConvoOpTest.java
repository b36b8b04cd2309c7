/*
 * Runs the soecadm_intconvo popup plugins through the job and run helpers, then reads back the
 * messages and stored rows. Each message is expected as "billId Level: text". Bills that fail a
 * check are reported and keep their state. The batch case expects each bill that passes to get the
 * shared popup data and fresh entry ids, and the single case expects the popup data on one bill
 * only.
 */
package kd.sihc.soecadm.opplugin.web.intconvo;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class IntConvoOpTest {

    /**
     * Flattens a bill into one comparable line: activitystatus, convoaddr, percategory, the
     * jconvoperson id, then every convopersonentry's inconvoperson id joined by commas, as in "1
     * 三会议室 1 9002 8001,8002". A bill without jconvoperson or convopersonentry throws a
     * NullPointerException here.
     */
    private static String talk(JSONObject intConvo) {
        return intConvo.getString("activitystatus") + " " + intConvo.getString("convoaddr") + " "
                + intConvo.getString("percategory") + " " + intConvo.getJSONObject("jconvoperson").getLong("id") + " "
                + intConvo.getJSONArray("convopersonentry").stream().map(JSONObject.class::cast)
                .map(r -> r.getJSONObject("inconvoperson").getString("id")).collect(Collectors.joining(","));
    }

    @Test
    void j17BatchPopupReplacesTheTalkedPersonsOfEachBillAndCompletesIt() {
        JSONObject out = job("J17-intconvo-batchpop.json");
        // Bill 3 fails the pending-only check as a FatalError, while bill 4 gets a plain Error
        // because its appointment registration is terminated.
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许批量完成。", "4 Error: 任免登记已终止，无法批量完成。"), messages(out));
        assertEquals("1 三会议室 1 9002 8001,8002", talk(row(out, "soecadm_intconvo", 1)));
        assertEquals("1 三会议室 1 9002 8001,8002", talk(row(out, "soecadm_intconvo", 2)));
        // 每张单据的谈话人分录各有自己的行id
        assertEquals(4, Stream.of(1, 2).flatMap(id -> row(out, "soecadm_intconvo", id).getJSONArray("convopersonentry").stream())
                .map(r -> ((JSONObject) r).getLong("id")).distinct().count());
        // The first task of workflow instance 502 is expected to carry the action "pass".
        assertEquals("pass", row(out, "wf_processinstance", 502).getJSONArray("tasks").getJSONObject(0).getString("action"));
        // Bill 4 was rejected, so it keeps activitystatus "0" while bills 1 and 2 move to "1".
        assertEquals("0", row(out, "soecadm_intconvo", 4).getString("activitystatus"));
    }

    @Test
    void aSinglePopupSaveFillsOnlyTheFirstBillAndItsMessagesNameTheSave() {
        JSONObject out = run("{store:{soecadm_appremreg:[{id:11,appremstatus:'B'},{id:12,appremstatus:'D'}]},"
                + "entity:'soecadm_intconvo',operation:'single_save',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.intconvo.IntConvoSinglePopOp'],"
                + "option:{singleDataEntity:{base64:{convoaddr:'组织部',percategory:'2',jconvoperson:{id:9003},"
                + "convopersonentry:[{id:43,inconvoperson:{id:8003}}]},entity:'soecadm_intconvo'}},"
                + "bills:[{id:1,activitystatus:'1',appremregid:12},{id:2,activitystatus:'0',appremregid:11},{id:3,activitystatus:'0',appremregid:11}]}");
        // Bill 1 fails both checks: its registration 12 has appremstatus "D", and its own status
        // is "1". The terminated Error is expected ahead of the FatalError.
        assertEquals(List.of("1 Error: 任免登记已终止，无法保存。", "1 FatalError: 仅待处理的单据允许保存。"), messages(out));
        // Bill 2 takes the popup's convoaddr, percategory, jconvoperson and entry, yet keeps
        // activitystatus "0".
        assertEquals("0 组织部 2 9003 8003", talk(row(out, "soecadm_intconvo", 2)));
        // Bill 3 also passes both checks but is expected to have no stored row at all.
        assertEquals(null, row(out, "soecadm_intconvo", 3));
    }
}
