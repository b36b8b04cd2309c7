/*
 * Stores the suspension records entered in a popup when dispatch completes. Each record is copied
 * into a new soecadm_dispsuspend row that is tied to the given batch, and all the rows are
 * inserted in one save.
 */
package kd.sihc.soecadm.business.application.service.disp;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDynamicObjectUtils;

/**
 * 暂停调配应用服务：发文完成时弹窗中的暂停调配记录，存为 soecadm_dispsuspend，每条带其调配批次 dispbatchid。
 */
public class DispSuSpendApplicationService {

    /**
     * One helper is shared by all calls.
     */
    private static final HRBaseServiceHelper HELPER = new HRBaseServiceHelper("soecadm_dispsuspend");

    /** 保存调配批次的暂停调配记录 */
    public void batchSave(DynamicObjectCollection suspends, long dispBatchId) {
        DynamicObject[] rows = suspends.stream().map(suspend -> {
            DynamicObject row = HELPER.generateEmptyDynamicObject();
            // The batch id is set after the copy, so a value copied from the popup record cannot
            // replace the given batch.
            HRDynamicObjectUtils.copy(suspend, row);
            row.set("dispbatchid", dispBatchId);
            return row;
        }).toArray(DynamicObject[]::new);
        // These rows are inserted as new records, so calling this twice for the same records
        // stores them twice.
        HELPER.save(rows);
    }
}
