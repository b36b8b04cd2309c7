/*
 * Runs the soecadm_outaudit batch and single save plugins and compares each bill's audit fields.
 * The popup soecadm_inpoutaudit supplies the org and date to every bill, while result and opinion
 * come either from the popup itself or from each bill's row.
 */
package kd.sihc.soecadm.opplugin.web.outaudit;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class OutAuditOpTest {

    /**
     * Joins activitystatus, the auditorg id, auditdate, auditresult and auditopinion, as in "1
     * 7001 2024-04-05 1 无问题".
     */
    private static String audit(JSONObject outAudit) {
        return outAudit.getString("activitystatus") + " " + outAudit.getJSONObject("auditorg").getLong("id") + " "
                + outAudit.getString("auditdate") + " " + outAudit.getString("auditresult") + " " + outAudit.getString("auditopinion");
    }

    @Test
    void j19BatchAuditWritesTheCommonDataAndEachBillsRowAndCompletesThem() {
        JSONObject out = job("J19-outaudit-multi.json");
        // Bill 3 fails the pending-only check as a FatalError, and bill 4 gets an Error because
        // its registration is terminated.
        assertEquals(List.of("3 FatalError: 仅待处理的单据允许批量完成。", "4 Error: 任免登记已终止，无法批量完成。"), messages(out));
        assertEquals("1 7001 2024-04-05 1 无问题", audit(row(out, "soecadm_outaudit", 1)));
        // Both bills share org 7001 and date 2024-04-05, but each takes its result and opinion
        // from its own row.
        assertEquals("1 7001 2024-04-05 2 需说明", audit(row(out, "soecadm_outaudit", 2)));
        assertEquals("pass", row(out, "wf_processinstance", 501).getJSONArray("tasks").getJSONObject(0).getString("action"));
        // Bill 4 was rejected, so it keeps activitystatus "0".
        assertEquals("0", row(out, "soecadm_outaudit", 4).getString("activitystatus"));
    }

    @Test
    void aSingleAuditTakesItsResultFromThePopupItselfAndABillWithoutARowKeepsItsOwn() {
        JSONObject single = run("{entity:'soecadm_outaudit',operation:'single_save',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.outaudit.OutAuditSingleOp'],"
                + "option:{inpoutaudit:{base64:{auditorg:{id:7002},auditdate:'2024-04-06',auditresult:'1',auditopinion:'合格'},entity:'soecadm_inpoutaudit'}},"
                + "bills:[{id:1,activitystatus:'0'}]}");
        // Single save fills result and opinion straight from the popup, and the bill stays at
        // activitystatus "0".
        assertEquals("0 7002 2024-04-06 1 合格", audit(row(single, "soecadm_outaudit", 1)));
        // An empty entryentity gives bill 1 no row, so it keeps its own result "2" and opinion
        // while still taking the common org and date.
        JSONObject multi = run("{entity:'soecadm_outaudit',operation:'multi_save',type:'donothing',"
                + "plugins:['kd.sihc.soecadm.opplugin.web.outaudit.OutAuditMultiOp'],"
                + "option:{inpoutaudit:{base64:{auditorg:{id:7002},auditdate:'2024-04-06',entryentity:[]},entity:'soecadm_inpoutaudit'}},"
                + "bills:[{id:1,activitystatus:'0',auditresult:'2',auditopinion:'待查'}]}");
        assertEquals("0 7002 2024-04-06 2 待查", audit(row(multi, "soecadm_outaudit", 1)));
    }
}
