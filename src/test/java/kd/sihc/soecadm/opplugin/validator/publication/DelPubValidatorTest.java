package kd.sihc.soecadm.opplugin.validator.publication;

import static kd.bos.standin.Runs.messages;
import static kd.bos.standin.Runs.run;
import static kd.bos.standin.Runs.table;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.Test;

class DelPubValidatorTest {

    @Test
    void aPushedPublicationIsKeptAndTheOthersAreDeleted() {
        JSONObject out = run("{store:{soecadm_publication:[{id:1,pushstatus:'0'},{id:2,pushstatus:'1'},{id:3}]},"
                + "entity:'soecadm_publication',operation:'delete',operationName:'删除',type:'delete',"
                + "validators:['kd.sihc.soecadm.opplugin.validator.publication.DelPubValidator'],bills:[{id:1},{id:2},{id:3}]}");
        assertEquals(List.of("1 Error: 仅待推送的单据允许删除。"), messages(out));
        assertEquals(1, table(out, "soecadm_publication").size());
    }
}
