/*
 * Runs the publication plugins that enter batches, record results per person, complete, delete and
 * gather persons. Batches live in soecadm_publication, persons in soecadm_pubper, and per-person
 * entries in soecadm_pubperentry. The person and entry rows point to their batch. Each case seeds
 * the store or loads a scenario, then compares stored fields and messages.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import static kd.bos.standin.Runs.job;
import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.row;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class PublicationOpTest {

    /**
     * Package prefix shared by every plugin class name spliced into the specs below.
     */
    private static final String OP = "kd.sihc.soecadm.opplugin.web.publication.";

    /**
     * Reads one field of a stored row. If row finds nothing, the getString call throws a
     * NullPointerException, so absent rows are checked with row directly.
     */
    private static String status(JSONObject out, String entity, long id, String field) {
        return row(out, entity, id).getString(field);
    }

    @Test
    void j26ConfirmedBatchesRunOrEndByTheirPeriod() {
        JSONObject out = job("J26-publication-enterbatches.json");
        assertEquals(List.of(), messages(out));
        // The three confirmed batches are expected at pubstatus 1, 2 and 0 respectively.
        assertEquals("1 2 0", status(out, "soecadm_publication", 1, "pubstatus") + " "
                + status(out, "soecadm_publication", 2, "pubstatus") + " " + status(out, "soecadm_publication", 3, "pubstatus"));
        // Every batch in the table is expected to carry iscfmpub true.
        assertEquals(3, table(out, "soecadm_publication").stream().filter(r -> ((JSONObject) r).getBooleanValue("iscfmpub")).count());
    }

    @Test
    void enteringOneBatchFilesItsPersonsAndTheOnlineEntryKeepsEachResult() {
        // The period 2000-01-01 to 2000-01-02 lies entirely in the past, and the batch is expected
        // at pubstatus 2 and confirmed.
        JSONObject out = run("{store:{soecadm_pubper:[{id:31,activitystatus:'0'},{id:32,activitystatus:'0'}]},"
                + "entity:'soecadm_publication',operation:'enterpubbat',plugins:['" + OP + "EnterPubBatOp'],bills:["
                + "{id:1,pubstatus:'0',pubstartdate:'2000-01-01',pubenddate:'2000-01-02',per_entity:[{pubperid:31}]}]}");
        assertEquals("2 true", status(out, "soecadm_publication", 1, "pubstatus") + " " + status(out, "soecadm_publication", 1, "iscfmpub"));
        // Person 31, listed in per_entity, moves to activitystatus 3 and points back to batch 1
        // through pubbatid. Person 32, not listed, stays at 0.
        assertEquals("3 1", status(out, "soecadm_pubper", 31, "activitystatus") + " " + status(out, "soecadm_pubper", 31, "pubbatid"));
        assertEquals("0", status(out, "soecadm_pubper", 32, "activitystatus"));
        // Seeds two entries, 41 for person 31 and 42 for person 32, and is shared by the single
        // and multi entry saves.
        String store = "{store:{soecadm_pubperentry:[{id:41,pubperid:31},{id:42,pubperid:32}]},plugins:['" + OP + "EnterPubSaveOp'],";
        // The single entry form names entry 42 through perentryid. Only that entry is expected to
        // receive pubresult and notinvestrsn.
        out = run(store + "entity:'soecadm_enterpub_single',operation:'save',bills:[{id:9,perentryid:42,pubperid:32,pubresult:'2',notinvestrsn:'无'}]}");
        assertEquals("2 无", status(out, "soecadm_pubperentry", 42, "pubresult") + " " + status(out, "soecadm_pubperentry", 42, "notinvestrsn"));
        // Entry 41 is expected to be left untouched.
        assertNull(status(out, "soecadm_pubperentry", 41, "pubresult"));
        // The multi form carries one per_entity row per entry, and each result lands in the entry
        // its perentryid names.
        out = run(store + "entity:'soecadm_enterpub_multi',operation:'save',bills:[{id:9,per_entity:["
                + "{perentryid:41,pubperid:31,pubresult:'1'},{perentryid:42,pubperid:32,pubresult:'2'}]}]}");
        assertEquals("1 2", status(out, "soecadm_pubperentry", 41, "pubresult") + " " + status(out, "soecadm_pubperentry", 42, "pubresult"));
        // The multi form bill itself is expected not to be stored.
        assertNull(row(out, "soecadm_enterpub_multi", 9));
    }

    @Test
    void j27CompletingTheFirstFormWritesEachResultAndCompletesTheBatches() {
        JSONObject out = job("J27-publication-complete.json");
        assertEquals(List.of(), messages(out));
        // Both batches end at pubstatus 3. The results are copied to persons 31 and 32 as well as
        // to their entries.
        assertEquals("3 3", status(out, "soecadm_publication", 1, "pubstatus") + " " + status(out, "soecadm_publication", 2, "pubstatus"));
        assertEquals("1 2", status(out, "soecadm_pubper", 31, "pubresult") + " " + status(out, "soecadm_pubper", 32, "pubresult"));
        JSONObject entry = row(out, "soecadm_pubperentry", 42);
        assertEquals("2 true 反映属实", entry.getString("pubresult") + " " + entry.getString("isrecfb") + " " + entry.getString("investsit"));
        assertEquals("1", status(out, "soecadm_pubperentry", 41, "pubresult"));
    }

    @Test
    void aSingleFormOrTheListCompletesItsBatch() {
        JSONObject out = run("{store:{soecadm_publication:[{id:1,pubstatus:'1'},{id:2,pubstatus:'1'}],soecadm_pubper:[{id:31}],"
                + "soecadm_pubperentry:[{id:41,pubpatid:1,pubperid:31}]},entity:'soecadm_enterpub_single',operation:'complpub',"
                + "plugins:['" + OP + "ComplPubOp'],bills:[{id:9,perentryid:41,pubperid:31,pubresult:'1'}]}");
        // Saving one single-form bill completes batch 1 and copies pubresult 1 to person 31 and
        // entry 41. Batch 2 stays at 1.
        assertEquals("3 1 1 1", status(out, "soecadm_publication", 1, "pubstatus") + " " + status(out, "soecadm_publication", 2, "pubstatus")
                + " " + status(out, "soecadm_pubper", 31, "pubresult") + " " + status(out, "soecadm_pubperentry", 41, "pubresult"));
        out = run("{store:{soecadm_publication:[{id:1,pubstatus:'1'},{id:2,pubstatus:'2'},{id:3,pubstatus:'1'}]},"
                + "entity:'soecadm_publication',operation:'complpub',plugins:['" + OP + "ComplPubListOp'],bills:[{id:1},{id:2}]}");
        // The list plugin takes bills 1 and 2 to pubstatus 3 from starting statuses 1 and 2. Batch
        // 3 is not selected and stays at 1.
        assertEquals("3 3 1", status(out, "soecadm_publication", 1, "pubstatus") + " " + status(out, "soecadm_publication", 2, "pubstatus")
                + " " + status(out, "soecadm_publication", 3, "pubstatus"));
    }

    @Test
    void j28OnlyBatchesNotPushedAreDeleted() {
        JSONObject out = job("J28-publication-delete.json");
        // Bill 1 is refused with an Error as not awaiting push, and the table is expected to keep
        // only ids 1 and 3.
        assertEquals(List.of("1 Error: 仅待推送的单据允许删除。"), messages(out));
        assertEquals("[1, 3]", table(out, "soecadm_publication").stream().map(r -> ((JSONObject) r).getLong("id")).toList().toString());
    }

    @Test
    void j29ABatchOfPersonsAwaitingInputIsSavedAndFilesThem() {
        JSONObject out = job("J29-publication-inputbatch.json");
        // Bill 2 fails with a FatalError saying only bills awaiting input may be saved, and one
        // publication is expected to be stored.
        assertEquals(List.of("2 FatalError: 仅待录入的单据允许保存。"), messages(out));
        assertEquals(1, table(out, "soecadm_publication").size());
        // Persons 31 and 32 become activitystatus 3 with pubbatid 1. Person 33 stays at 1 with no
        // batch; getLongValue reads a missing pubbatid as 0, where getString would give null.
        assertEquals("3 1 3 1 1 0", status(out, "soecadm_pubper", 31, "activitystatus") + " " + status(out, "soecadm_pubper", 31, "pubbatid")
                + " " + status(out, "soecadm_pubper", 32, "activitystatus") + " " + status(out, "soecadm_pubper", 32, "pubbatid")
                + " " + status(out, "soecadm_pubper", 33, "activitystatus") + " " + row(out, "soecadm_pubper", 33).getLongValue("pubbatid"));
    }

    @Test
    void personsOnlyAwaitingInputMayBeEnteredOrGathered() {
        // Seeds persons 31 to 34 with statuses 0 to 3. Both plugins below run against the same
        // bills.
        String store = "{store:{soecadm_pubper:[{id:31,activitystatus:'0'},{id:32,activitystatus:'1'},{id:33,activitystatus:'2'},{id:34,activitystatus:'3'}]},"
                + "entity:'soecadm_pubper',operation:'input',operationName:'录入',";
        String bills = "bills:[{id:31},{id:32},{id:33},{id:34}]}";
        String pending = "FatalError: 仅待录入的单据允许录入。";
        // With PubPerInputOp, status "2" draws the terminated message as an Error, and statuses
        // "1" and "3" draw the awaiting-input FatalError. Person 31 passes.
        assertEquals(List.of("32 " + pending, "33 Error: 任免登记已终止，无法录入。", "34 " + pending),
                messages(run(store + "plugins:['" + OP + "PubPerInputOp']," + bills)));
        // PubPerCommonOp gives the same messages but reports the terminated case as a FatalError.
        assertEquals(List.of("32 " + pending, "33 FatalError: 任免登记已终止，无法录入。", "34 " + pending),
                messages(run(store + "plugins:['" + OP + "PubPerCommonOp']," + bills)));
    }
}
