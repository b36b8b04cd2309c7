/*
 * Checks the finish operations of appointment-removal collections, from the form and from the
 * list. Finishing refuses bills that are not pending or whose main appointment date comes before a
 * main removal. Finished bills write statuses, effect dates, the registration's target post and a
 * person record.
 */
package kd.sihc.soecadm.opplugin.web.appremcoll;

import static kd.bos.standin.Runs.input;
import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.Runner;

import org.junit.jupiter.api.Test;

class AppRemCollOpTest {

    /**
     * Joins the named fields with spaces so several columns can be compared in one assertion; a
     * missing field shows as the word null.
     */
    private static String fields(JSONObject row, String... names) {
        return Arrays.stream(names).map(row::getString).collect(Collectors.joining(" "));
    }

    @Test
    void j46FinishingCompletesTheCollectionsAndWritesDatesAndTheRemovalsTarget() {
        JSONObject out = job("J46-appremcoll-finish.json");
        // 任主职早于同一批中同一人免主职的日期
        assertEquals(List.of("1 Error: 任主职的生效日期不能早于免主职的生效日期。"), messages(out));
        // Bill 1 is refused and keeps all four statuses at 0.
        assertEquals("0 0 0 0", fields(row(out, "soecadm_appremcoll", 1), "status", "activitystatus", "validstatus", "syncstatus"));
        // 内部人员待同步，外部人员直接生效
        assertEquals("1 1 0 0", fields(row(out, "soecadm_appremcoll", 2), "status", "activitystatus", "validstatus", "syncstatus"));
        assertEquals("1 1 1 1", fields(row(out, "soecadm_appremcoll", 3), "status", "activitystatus", "validstatus", "syncstatus"));
        // Effect dates reach positions 202 and 203 of the finished bills, while 201 gets none.
        // Registration 11 also receives the target company, org, post pattern and position.
        assertEquals("2024-05-20 2024-06-15", row(out, "soecadm_apprem", 202).getString("effectdate") + " "
                + row(out, "soecadm_apprem", 203).getString("effectdate"));
        assertNull(row(out, "soecadm_apprem", 201).get("effectdate"));
        assertEquals("2024-05-20 3000 3011 1 4001", fields(row(out, "soecadm_appremreg", 11), "effectdate", "pcompany", "porg",
                "ppostpattern", "pposition"));
        assertEquals("2024-06-15", row(out, "soecadm_appremreg", 12).getString("effectdate"));
        assertEquals("901 张三", fields(table(out, "soebs_appedirecord").getJSONObject(0), "person", "name"));
        // 排在前面的非待处理单据不妨碍其后单据的日期校验
        JSONObject input = input("J46-appremcoll-finish.json");
        // A non-pending collection 4 is added to the store and its bill is put first, so its
        // refusal comes before bill 1's date message.
        input.getJSONObject("store").getJSONArray("soecadm_appremcoll").add(JSONObject.parseObject("{id:4,status:'1',effectdate:'2024-05-01'}"));
        input.getJSONArray("bills").add(0, JSONObject.parseObject("{id:4}"));
        assertEquals(List.of("4 Error: 仅任免协作状态为待处理的单据允许完成。", "1 Error: 任主职的生效日期不能早于免主职的生效日期。"),
                messages(Runner.run(input)));
    }

    @Test
    void fromTheListTheDateMapIsCheckedAgainstADispatchedMainRemovalOfThePerson() {
        // 2024-05-01 与 2024-07-01 的毫秒数；张三已发文免主职，实际生效于 2024-06-01
        JSONObject out = run("{store:{soecadm_waitdisp:[{id:60,appremper:{id:701},activitystatus:'1',ismainpost:'1',"
                + "actuallyeffectdate:'2024-06-01',appointtype:{id:1,group:{id:1020}}}],"
                + "soecadm_appremreg:[{id:11,appremper:{id:701}},{id:12,appremper:{id:702}}],"
                + "soecadm_appremcoll:[{id:1,appremregid:11,appremper:{id:701,type:'0'},type:'1',ismainpost:'1',effectdate:'2024-05-01',status:'0'},"
                + "{id:2,appremregid:12,appremper:{id:702,type:'0'},type:'1',ismainpost:'1',effectdate:'2024-07-01',status:'0'}]},"
                + "entity:'soecadm_appremcoll',operation:'finish',operationName:'完成',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.appremcoll.AppRemCollFinishOp'],"
                + "option:{modeltypeforwf:'list',date_map:'{\\'1\\':1714521600000,\\'2\\':1719792000000}'},bills:[{id:1},{id:2}]}");
        // Person 701 has a dispatched main removal in the store that takes effect after bill 1's
        // mapped date, so bill 1 stays at status 0. Person 702 has no removal, so bill 2 finishes
        // to status 1.
        assertEquals(List.of("1 Error: 任主职的生效日期不能早于已发文的免主职实际生效日期。"), messages(out));
        assertEquals("0 1", row(out, "soecadm_appremcoll", 1).getString("status") + " "
                + row(out, "soecadm_appremcoll", 2).getString("status"));
    }

    @Test
    void theOperateCheckRefusesACollectionNotPendingAndAsksForTheRemovalsTargetInTheList() {
        // The template leaves a %s slot in the option object so the same run can be repeated with
        // the is_remove flag added.
        String input = "{store:{soecadm_appremcoll:[{id:1,type:'2',ismainpost:'1',tcompany:{id:3000},tdepartment:{id:3011},"
                + "tpostpattern:'0',status:'0',appremper:{id:701}},{id:2,status:'1',effectdate:'2024-05-01'},{id:3,status:'0',appremper:{id:702}}]},"
                + "entity:'soecadm_appremcoll',operation:'finish',operationName:'完成',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.appremcoll.AppRemCollOperateFinishOp'],option:{modeltypeforwf:'list'%s},"
                + "bills:[{id:1,type:'2',ismainpost:'1',tcompany:{id:3000},tdepartment:{id:3011},tpostpattern:'0',effectdate:null},"
                + "{id:2},{id:3,effectdate:'2024-05-01'}]}";
        JSONObject out = run(String.format(input, ""));
        // Bill 1, a type 2 main-post row with post pattern 0, lacks an effect date and a target
        // position, and gets a message for each. Bill 2 is stored as status 1. Bill 3 is pending
        // and dated, and it passes.
        assertEquals(List.of("1 Error: 请填写“effectdate”。", "1 Error: 请填写“tstposition”。",
                "2 Error: 仅任免协作状态为待处理的单据允许完成。"), messages(out));
        // 免职标识 is_remove 为“1”时不校验必录项
        out = run(String.format(input, ",is_remove:'1'"));
        assertEquals(List.of("2 Error: 仅任免协作状态为待处理的单据允许完成。"), messages(out));
    }
}
