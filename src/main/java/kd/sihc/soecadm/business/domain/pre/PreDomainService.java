/*
 * Static helper that summarizes a bill's attachments into its attachment text field, on both the
 * passed bill and its stored copy.
 */
package kd.sihc.soecadm.business.domain.pre;

import java.util.Arrays;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;

/**
 * 前置环节（动议、民主推荐）单据的领域服务。
 */
public final class PreDomainService {

    private PreDomainService() {
    }

    /**
     * 附件处理：单据上的附件（bos_attachment，formid 单据的实体编码，interid 单据id）的名称以“、”连接，
     * 写入单据的附件说明 attachtext。
     */
    public static void attachHandle(DynamicObject bill) {
        String entityName = bill.getDataEntityType().getName();
        // Attachments are matched by the bill's entity name and by its id as a string. For
        // example, names a and b give a、b; no attachments give an empty string.
        String names = Arrays.stream(new HRBaseServiceHelper("bos_attachment").query("name", new QFilter("formid", "=", entityName)
                        .and("interid", "=", String.valueOf(bill.getLong("id"))).toArray()))
                .map(att -> att.getString("name")).collect(Collectors.joining("、"));
        // The in-memory bill is updated too, so the caller sees the same text without reloading.
        bill.set("attachtext", names);
        // The stored copy is reloaded so that only attachtext changes there. The bill must already
        // exist in storage for the reload to find it.
        DynamicObject stored = CommonRepository.selectById(bill.getLong("id"), entityName);
        stored.set("attachtext", names);
        CommonRepository.update(stored, entityName);
    }
}
