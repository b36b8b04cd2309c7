/*
 * Writes state changes from in-memory dispatch batch bills back to their stored records, copying
 * only a fixed set of status fields.
 */
package kd.sihc.soecadm.business.domain.disp.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调配批次（干部任免单据）领域服务。
 */
public class DispBatchDomainService {

    /** 调配批次的操作改变的字段：单据状态、拟稿发文状态、废弃原因 */
    private static final List<String> STATE_FIELDS = Arrays.asList("billstatus", "dispbillstatus", "disablereason");

    /**
     * 更新单据状态：把各单据带有的单据状态、拟稿发文状态与废弃原因写到库中该单据（在其自身的表中）上，
     * 其余字段不变（如发文完成时另行保存的批次号与调配日期）。
     */
    public void update(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            // A helper is built for each bill from its own entity name, so bills of both batch
            // kinds can be mixed in one call.
            HRBaseServiceHelper helper = new HRBaseServiceHelper(bill.getDataEntityType().getName());
            // The stored record is reloaded so that fields outside the copy list keep their saved
            // values and are not overwritten by the in-memory bill.
            DynamicObject stored = helper.loadSingle(bill.getPkValue());
            // A field the bill does not carry is skipped, and its stored value stays unchanged.
            STATE_FIELDS.stream().filter(bill::containsProperty).forEach(field -> stored.set(field, bill.get(field)));
            helper.updateOne(stored);
        }
    }
}
