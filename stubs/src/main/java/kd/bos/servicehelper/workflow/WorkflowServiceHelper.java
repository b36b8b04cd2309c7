// Stand-in for the platform's workflow service, written from this project's callers: a process
// instance is a row of the store table wf_processinstance (id = instance id, state running or
// terminated); each task passed or termination it is told of is kept on it as a row of its entry
// "tasks" (entitynumber and billid of the bill behind it, action pass or terminate).
package kd.bos.servicehelper.workflow;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class WorkflowServiceHelper {

    private static final String TABLE = "wf_processinstance";

    /** Passes the instance's task that the bill stands behind. */
    public static void passTask(long processInstanceId, String entityNumber, long billId) {
        tell(processInstanceId, entityNumber, billId, "pass");
    }

    /** Terminates the instance, from the bill. */
    public static void terminateProcess(long processInstanceId, String entityNumber, long billId) {
        tell(processInstanceId, entityNumber, billId, "terminate");
    }

    private static void tell(long processInstanceId, String entityNumber, long billId, String action) {
        List<DynamicObject> rows = Store.query(TABLE, new QFilter("id", "=", processInstanceId));
        DynamicObject instance = rows.isEmpty() ? new DynamicObject(TABLE) : rows.get(0);
        instance.set("id", processInstanceId);
        instance.set("state", "terminate".equals(action) ? "terminated" : rows.isEmpty() ? "running" : instance.getString("state"));
        DynamicObject task = instance.getDynamicObjectCollection("tasks").addNew();
        task.set("entitynumber", entityNumber);
        task.set("billid", billId);
        task.set("action", action);
        Store.save(TABLE, instance);
    }
}
