/*
 * Queries dispatch batches across both bill entities, which callers treat as one kind: every
 * lookup runs against each entity in turn and merges the results. It also finds the registrations
 * on batch entries that match an appointment record and a natural person.
 */
package kd.sihc.soecadm.business.queryservice.disp;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调配批次（干部任免单据）查询服务。调配批次分非 OA 单据 soecadm_dispbatchnooa 与 OA 单据 soecadm_dispbatchoa，
 * 分录 dispbatchapprem 每行一个待发文人员（waitdisp），带其任免信息 appremid、任免登记 appremregid、任免人员 appremper。
 */
public class DispBatchQueryService {

    /**
     * The list order sets the result order, so non-OA bills come before OA bills.
     */
    private static final List<String> DISP_BATCH_ENTITIES = Arrays.asList("soecadm_dispbatchnooa", "soecadm_dispbatchoa");

    /** 按id查询调配批次，没有时为null */
    public DynamicObject queryDispBatchById(long id) {
        DynamicObject[] batches = queryDispBatchByIds(Collections.singletonList(id));
        // If an id existed in both entities, the non-OA bill would be returned because it comes
        // first.
        return batches.length == 0 ? null : batches[0];
    }

    /** 按id查询调配批次，两种单据都查 */
    public DynamicObject[] queryDispBatchByIds(Collection<Long> ids) {
        // Each entity gets its own helper and the same in-filter on id; the results are
        // concatenated into one array.
        return DISP_BATCH_ENTITIES.stream()
                .flatMap(entity -> Arrays.stream(new HRBaseServiceHelper(entity).loadDynamicObjectArray(new QFilter("id", "in", ids).toArray())))
                .toArray(DynamicObject[]::new);
    }

    /** 调配批次中该任免信息、且任免人员（soecs_appremperson）为该自然人的分录所属的任免登记id */
    public List<Long> queryDispBatchAppremByAppremId(long appRemId, long personId) {
        // The natural person is first mapped to all of their appointment-person ids, because batch
        // entries refer to those ids and not to the person.
        Set<Long> appRemPerIds = Arrays.stream(new HRBaseServiceHelper("soecs_appremperson").query("id",
                new QFilter("person.id", "=", personId).toArray())).map(per -> per.getLong("id")).collect(Collectors.toSet());
        // The filter narrows the query to batches that have a matching entry, but each loaded
        // batch carries all of its entries, so entries are filtered again below.
        QFilter filter = new QFilter("dispbatchapprem.appremid", "=", appRemId);
        // Every entry of each loaded batch is flattened, and entries with both the same
        // appointment record and one of the person's ids are kept. Registration ids are
        // deduplicated, and when no person matches the result is an empty list.
        return DISP_BATCH_ENTITIES.stream()
                .flatMap(entity -> Arrays.stream(new HRBaseServiceHelper(entity).loadDynamicObjectArray(filter.toArray())))
                .flatMap(batch -> batch.getDynamicObjectCollection("dispbatchapprem").stream())
                .filter(entry -> entry.getLong("appremid") == appRemId && appRemPerIds.contains(entry.getLong("appremper.id")))
                .map(entry -> entry.getLong("appremregid")).distinct().collect(Collectors.toList());
    }
}
