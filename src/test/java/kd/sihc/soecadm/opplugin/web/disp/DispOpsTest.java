/*
 * Tests the dispatch operations: submitting, syncing, rejecting, deleting and discarding batches,
 * saving main info, the save and submit checks, completion, date rules and applying. Many inline
 * specs run the shared DispBatchOp plugin with different operation names over one store string.
 * Expectations read batch, waitdisp, apprem and process rows, joined with status.
 */
package kd.sihc.soecadm.opplugin.web.disp;

import static kd.bos.standin.Runs.input;
import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.standin.Runner;

import org.junit.jupiter.api.Test;

class DispOpsTest {

    private static final String OP = "kd.sihc.soecadm.opplugin.web.disp.DispBatchOp";

    /**
     * Joins field strings with single spaces and no trim, so an empty field leaves a trailing
     * space and a missing one reads null, e.g. "0 0 " for a released waitdisp with an empty
     * dispbillno.
     */
    private static String status(JSONObject row, String... fields) {
        StringBuilder text = new StringBuilder();
        for (String field : fields) {
            text.append(text.length() == 0 ? "" : " ").append(row.getString(field));
        }
        return text.toString();
    }

    @Test
    void submittingBatchesSetsStatusesLinksTheirPersonsAndReleasesDroppedOnes() {
        JSONObject out = job("J38-disp-batch-submit.json");
        assertEquals(List.of(), messages(out));
        // Batch 1 ends with statuses B, B and disptype A, and batch 2 with C, C and B.
        assertEquals("B B A", status(row(out, "soecadm_dispbatchnooa", 1), "billstatus", "dispbillstatus", "disptype"));
        assertEquals("C C B", status(row(out, "soecadm_dispbatchnooa", 2), "billstatus", "dispbillstatus", "disptype"));
        assertEquals("2 1 DB-001", status(row(out, "soecadm_waitdisp", 31), "activitystatus", "dispbatchid", "dispbillno"));
        assertEquals("2 2 DB-002", status(row(out, "soecadm_waitdisp", 34), "activitystatus", "dispbatchid", "dispbillno"));
        // Waitdisp 33 is released to status 0 with batch id 0 and an empty dispbillno, while 31
        // and 34 are tied to batches 1 and 2.
        assertEquals("0 0 ", status(row(out, "soecadm_waitdisp", 33), "activitystatus", "dispbatchid", "dispbillno"));
        JSONObject appRem = row(out, "soecadm_apprem", 201);
        // Apprem 201 receives the plan date, probation period 12 and adminorg 501.
        assertEquals("2024-03-01 12 501", status(appRem, "planeffectdate", "probtionperiod") + " " + appRem.getJSONObject("adminorg").get("id"));
    }

    @Test
    void oaBillsKeepTheirOwnStatusAndSyncingPushesThemToTheDocumentSystem() {
        // Shared by the syncoa and submit runs: waitdisp 31 in batch 1, and OA bill 1 with a tag
        // and an entry carrying date and probation. OA bill 2 has oabillstatus B and no entries.
        // The string starts with store so each run prefixes only its operation.
        String store = "store:{soecadm_waitdisp:[{id:31,appremid:201,activitystatus:'2',dispbatchid:1}],soecadm_apprem:[{id:201}]},"
                + "entity:'soecadm_dispbatchoa',type:'save',plugins:['" + OP + "'],bills:[{id:1,billno:'OA-1',billstatus:'A',"
                + "oabillstatus:'A',disptxt_tag:'拟任',dispbatchapprem:[{waitdisp:31,appremid:201,apositionname:'总监',"
                + "planeffectdate:'2024-05-01',probtionperiod:6}]},{id:2,billno:'OA-2',billstatus:'A',oabillstatus:'B'}]}";
        JSONObject out = run("{operation:'syncoa'," + store);
        // syncoa leaves billstatus A and sets oabillstatus to B on bill 1.
        assertEquals("A B", status(row(out, "soecadm_dispbatchoa", 1), "billstatus", "oabillstatus"));
        // One docsysmsg per bill; bill 2 has no tag, so its row ends in a space.
        assertEquals(List.of("1 OA-1 拟任", "2 OA-2 "), table(out, "soebs_docsysmsg").stream().map(JSONObject.class::cast)
                .map(r -> status(r, "billid", "billno", "disptxt_tag")).collect(java.util.stream.Collectors.toList()));
        // The entry's plan date and probation period are copied onto waitdisp 31 and apprem 201.
        assertEquals("2 2024-05-01 6", status(row(out, "soecadm_waitdisp", 31), "activitystatus", "planeffectdate", "probtionperiod"));
        assertEquals("2024-05-01", row(out, "soecadm_apprem", 201).getString("planeffectdate"));
        // 提交的 OA 单据不推送，只改 OA 单据状态
        out = run("{operation:'submit'," + store);
        assertEquals("A B", status(row(out, "soecadm_dispbatchoa", 1), "billstatus", "oabillstatus"));
        assertEquals(0, table(out, "soebs_docsysmsg").size());
    }

    @Test
    void rejectingMarksTheBatchesToResubmitAndDeletingReleasesTheirPersons() {
        // Two batches, 1 and 2, each owning one waitdisp (31 and 34). The reject and delete runs
        // each start from this same store, not from each other's output.
        String store = "store:{soecadm_waitdisp:[{id:31,activitystatus:'2',dispbatchid:1,dispbillno:'DB-001'},"
                + "{id:34,activitystatus:'2',dispbatchid:2,dispbillno:'DB-002'}],soecadm_dispbatchnooa:[{id:1,billno:'DB-001',"
                + "outmsgexam:true,billstatus:'B',dispbillstatus:'B',dispbatchapprem:[{waitdisp:31}]},{id:2,billno:'DB-002',"
                + "outmsgexam:false,billstatus:'C',dispbillstatus:'C',dispbatchapprem:[{waitdisp:34}]}]},"
                + "entity:'soecadm_dispbatchnooa',type:'donothing',plugins:['" + OP + "'],bills:[{id:1},{id:2}]}";
        JSONObject out = run("{operation:'reject'," + store);
        assertEquals("G G", status(row(out, "soecadm_dispbatchnooa", 1), "billstatus") + " "
                + status(row(out, "soecadm_dispbatchnooa", 2), "billstatus"));
        // Rejecting leaves waitdisp 31 occupied by batch 1 with status 2.
        assertEquals("2 1", status(row(out, "soecadm_waitdisp", 31), "activitystatus", "dispbatchid"));
        out = run("{operation:'delete'," + store);
        // Deleting releases both persons to status 0, batch 0 and an empty bill number.
        assertEquals("0 0 ", status(row(out, "soecadm_waitdisp", 31), "activitystatus", "dispbatchid", "dispbillno"));
        assertEquals("0 0 ", status(row(out, "soecadm_waitdisp", 34), "activitystatus", "dispbatchid", "dispbillno"));
    }

    @Test
    void savingMainInfoUpdatesThePersonsRecordAndAddsTheOthers() {
        JSONObject out = job("J39-disp-maininfo-save.json");
        JSONObject kept = row(out, "soecadm_dispmaininfo", 31);
        assertEquals("副总经理 2024-03-01 501", status(kept, "apositionname", "planeffectdate") + " "
                + kept.getJSONObject("department").getLong("id"));
        // The kept main info row 31 is updated with position, date and department but ends without
        // adminorg or seq.
        assertNull(kept.get("adminorg"));
        assertNull(kept.get("seq"));
        // Rows for waitdisp 32 and 34 are added beside the kept one.
        assertEquals("32 总监 502", status(row(out, "soecadm_dispmaininfo", 32), "waitdisp", "apositionname") + " "
                + row(out, "soecadm_dispmaininfo", 32).getJSONObject("department").getLong("id"));
        assertEquals("34 部门经理", status(row(out, "soecadm_dispmaininfo", 34), "waitdisp", "rpositionname"));
    }

    @Test
    void discardingMarksTheBatchesAndTheirOccupiedPersons() {
        JSONObject out = job("J40-disp-batch-discard.json");
        for (long id : new long[]{1, 2}) {
            // Both batches become F and E with the reason text, and batch 1 keeps number N-1.
            assertEquals("F E 人选调整", status(row(out, "soecadm_dispbatchnooa", id), "billstatus", "dispbillstatus", "disablereason"));
        }
        assertEquals("N-1", row(out, "soecadm_dispbatchnooa", 1).getString("dispbatchnumber"));
        // Waitdisp 31 and 34 become 3, while 32 stays at 1.
        assertEquals("3 1 3", status(row(out, "soecadm_waitdisp", 31), "activitystatus") + " "
                + status(row(out, "soecadm_waitdisp", 32), "activitystatus") + " " + status(row(out, "soecadm_waitdisp", 34), "activitystatus"));
    }

    @Test
    void submittingChecksTheDraftTextAndTheBillStatus() {
        JSONObject out = job("J41-disp-batch-submit-checks.json");
        // Bill 3 is reported before bill 2, and only batch 1 remains, in status B.
        assertEquals(List.of("3 Error: 请填写“拟稿发文信息”。", "2 Error: 仅单据状态为暂存/待重新提交的单据允许提交。"), messages(out));
        assertEquals(1, table(out, "soecadm_dispbatchnooa").size());
        assertEquals("B", row(out, "soecadm_dispbatchnooa", 1).getString("billstatus"));
    }

    @Test
    void withOaMessagesOnTheDispatchBillStatusDecides() {
        // Three batches with outmsgexam and dispbillstatus A, B and C. Bill 1 has billstatus G.
        String bills = "bills:[{id:1,outmsgexam:true,billstatus:'G',dispbillstatus:'A',disptxt_tag:'x'},"
                + "{id:2,outmsgexam:false,billstatus:'A',dispbillstatus:'B',disptxt_tag:'x'},"
                + "{id:3,outmsgexam:false,billstatus:'A',dispbillstatus:'C',disptxt_tag:'x'}]}";
        // Saving refuses the bills whose dispbillstatus is not A, even though bill 1's billstatus
        // is G.
        assertEquals(List.of("2 Error: 仅拟稿发文状态为暂存的单据允许保存。", "3 Error: 仅拟稿发文状态为暂存的单据允许保存。"),
                messages(run("{entity:'soecadm_dispbatchnooa',operation:'save',operationName:'保存',"
                        + "plugins:['kd.sihc.soecadm.opplugin.web.disp.DispatchBatchSaveOp']," + bills)));
        // With this system property set, submit refuses only bill 3 (dispbillstatus C). The
        // finally block clears it so later tests run without it.
        System.setProperty("soebs.outparam.outmsgoa", "true");
        try {
            assertEquals(List.of("3 Error: 仅拟稿发文状态为暂存/发文申请中的单据允许提交。"),
                    messages(run("{entity:'soecadm_dispbatchnooa',operation:'submit',operationName:'提交',"
                            + "plugins:['kd.sihc.soecadm.opplugin.web.disp.DispatchBatchSubmitOp']," + bills)));
        } finally {
            System.clearProperty("soebs.outparam.outmsgoa");
        }
    }

    @Test
    void completingSavesThePopupAndPassesTheFirstBatchsPersons() {
        JSONObject out = job("J42-disp-complete.json");
        JSONObject batch = row(out, "soecadm_dispbatchnooa", 1);
        // Batch 1 takes the popup's number and date and moves to C and D, while batch 2 stays C
        // and C.
        assertEquals("C D 干任〔2024〕3号 2024-03-08", status(batch, "billstatus", "dispbillstatus", "dispbatchnumber", "dispdate"));
        assertEquals("C C", status(row(out, "soecadm_dispbatchnooa", 2), "billstatus", "dispbillstatus"));
        assertEquals("1 2024-03-01 2024-03-10 12", status(row(out, "soecadm_waitdisp", 31), "activitystatus", "planeffectdate",
                "actuallyeffectdate", "probtionperiod"));
        assertEquals("1 2024-03-12 3", status(row(out, "soecadm_waitdisp", 32), "activitystatus", "actuallyeffectdate", "probtionperiod"));
        // Waitdisp 31 and 32 complete with their effect dates, while 34 stays at 2.
        assertEquals("2", row(out, "soecadm_waitdisp", 34).getString("activitystatus"));
        assertEquals("2024-03-10 1", status(row(out, "soecadm_apprem", 201), "actuallyeffectdate", "apostpattern"));
        // The suspension row records batch 1 and its reason.
        assertEquals("1 待体检结果", status(table(out, "soecadm_dispsuspend").getJSONObject(0), "dispbatchid", "suspendreason"));
        for (long instanceId : new long[]{501, 502}) {
            JSONObject task = row(out, "wf_processinstance", instanceId).getJSONArray("tasks").getJSONObject(0);
            // Instance ids map to waitdisp bill ids by subtracting 470, e.g. 501 gives 31 and 502
            // gives 32.
            assertEquals("pass soecadm_waitdisp " + (instanceId - 470), status(task, "action", "entitynumber", "billid"));
        }
        // Instance 503 gets no task, so only the first batch's persons are passed.
        assertNull(row(out, "wf_processinstance", 503).get("tasks"));
    }

    @Test
    void dispatchDatesMayNotPrecedeTheRemovalOfTheSamePerson() {
        JSONObject input = input("J43-disp-date-rules.json");
        JSONObject out = Runner.run(input);
        // Bills 2 and 3 each draw one date message, in that order.
        assertEquals(List.of("2 Error: 李四任主职的实际生效日期不能早于免主职实际生效日期。",
                "3 Error: 王五:任主职的生效日期不能早于免主职的生效日期。"), messages(out));
        // 同一单据上另有一位无工号的外部人员时，仍给出日期校验的消息
        input.getJSONArray("bills").getJSONObject(2).getJSONArray("dispbatchapprem")
                .add(JSONObject.parseObject("{waitdisp:47,appremper:{id:709,type:'1',name:'赵六'},isremjob:'0'}"));
        // The first run's messages are compared with a rerun after the external person without a
        // number is added to the third bill.
        assertEquals(messages(out), messages(Runner.run(input)));
    }

    @Test
    void applyingNeedsAPendingBillOfALiveRegistration() {
        JSONObject out = job("J44-disp-draft-apply.json");
        // Bill 33 is refused for its terminated registration and 32 for not being pending. Only 31
        // moves to billstatus B.
        assertEquals(List.of("33 Error: 任免登记已终止，无法提交。", "32 Error: 仅待处理的单据允许提交。"), messages(out));
        assertEquals("B A A", status(row(out, "soecadm_waitdisp", 31), "billstatus") + " "
                + status(row(out, "soecadm_waitdisp", 32), "billstatus") + " " + status(row(out, "soecadm_waitdisp", 33), "billstatus"));
    }
}
