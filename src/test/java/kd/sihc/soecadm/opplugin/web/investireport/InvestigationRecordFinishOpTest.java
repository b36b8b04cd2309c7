/*
 * Finishes soecadm_invrecord bills from scenario J31. It then checks the rejected bill's message,
 * the evaluator rows written to soecadm_demevalper, the status of the check-area bills, and the
 * entity named on the workflow task.
 */
package kd.sihc.soecadm.opplugin.web.investireport;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class InvestigationRecordFinishOpTest {

    @Test
    void finishingARecordSetsUpTheEvaluationAndCompletesTheSelectedCheckAreas() {
        JSONObject out = job("J31-invrecord-finish.json");
        // Bill 2 is rejected because an external evaluator's phone number is repeated, and the
        // next line expects it to keep activitystatus 0.
        assertEquals(List.of("2 Error: 外部评价者的手机号13800000002重复。"), messages(out));
        assertEquals("1 0", row(out, "soecadm_invrecord", 1).getString("activitystatus") + " "
                + row(out, "soecadm_invrecord", 2).getString("activitystatus"));
        JSONArray evaluators = row(out, "soecadm_demevalper", 51).getJSONArray("evaluatorentity");
        // The first evaluator is expected as type 0 with person 8001. The second is expected as
        // type 1 carrying an external name and phone instead.
        assertEquals("0 8001", evaluators.getJSONObject(0).getString("evaluatortype") + " " + evaluators.getJSONObject(0).getLong("person"));
        assertEquals("1 张三 13800000001", evaluators.getJSONObject(1).getString("evaluatortype") + " "
                + evaluators.getJSONObject(1).getString("extname") + " " + evaluators.getJSONObject(1).getString("exttelephone"));
        // arcver 61 is completed while comrep 62 stays at 0, so only the selected check areas
        // move.
        assertEquals("1 0", row(out, "soecadm_arcver", 61).getString("activitystatus") + " "
                + row(out, "soecadm_comrep", 62).getString("activitystatus"));
        // The first task of instance 721 is expected to refer to soecadm_arcver.
        assertEquals("soecadm_arcver", row(out, "wf_processinstance", 721).getJSONArray("tasks").getJSONObject(0).getString("entitynumber"));
    }
}
