// Stand-in for the platform's candidate attached-table service, written from this project's callers: the rows are saved in their own entity's table.
package kd.hrmp.hcf.business.attachedtable.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.standin.Store;

public class AttachedTabServiceHelper {

    public static void executeHisUpdate(DynamicObject[] rows) {
        updateAttachedTab(rows);
    }

    public static void updateAttachedTab(DynamicObject[] rows) {
        for (DynamicObject row : rows) {
            Store.save(row.getDataEntityType().getName(), row);
        }
    }
}
