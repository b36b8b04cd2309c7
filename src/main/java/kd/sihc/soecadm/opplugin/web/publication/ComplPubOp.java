/*
 * Completes publication from an entry-registration bill. Result fields from the bill are copied
 * onto the matching per-entry records and publication-person records, and the per entries are
 * saved. Every batch those entries point to is then set to pubstatus "3", and the person records
 * are saved last. The entity type name picks one of two handlers, single or multi. Each handler
 * returns a pair whose left side holds per entries and whose right side holds person records. The
 * order keeps per entries saved before batch ids are read from them.
 */
package kd.sihc.soecadm.opplugin.web.publication;

import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.IPubPerApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubPerApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;

import org.apache.commons.lang3.tuple.Pair;

/**
 * @description 完成发布（保存过程详情附件等页面信息，修改单据单据结果，并更新对应关联信息）
 */
@Deprecated
public class ComplPubOp extends HRDataBaseOp {

    private static final IPubQueryService pubQueryService = new PubQueryService();

    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();

    private static final IPubPerApplicationService pubPerApplicationService = new PubPerApplicationService();

    private static final ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);

    /**
     * 入院入职处理MAP
     */
    private static final Map<String, Function<DynamicObject, Pair<List<DynamicObject>, List<DynamicObject>>>> SAVE_ENTER_PUB_MAP = Maps.newConcurrentMap();

    /**
     * Each construction puts both handlers into the static map, bound to the newest instance. The
     * map is keyed by entity type name, so a type name other than these two finds no handler and
     * the lookup below returns null.
     */
    public ComplPubOp() {
        SAVE_ENTER_PUB_MAP.put("soecadm_enterpub_single", this::singleSaveHandle);
        SAVE_ENTER_PUB_MAP.put("soecadm_enterpub_multi", this::multiSaveHandle);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // 入职入院登记单
        DynamicObject dataEntity = args.getDataEntities()[0];
        // Only the first data entity is used.
        Pair<List<DynamicObject>, List<DynamicObject>> pair = SAVE_ENTER_PUB_MAP.get(dataEntity.getDynamicObjectType().getName()).apply(dataEntity);
        // 更新入职入院登记单
        pubBatApplicationService.updatePer(pair.getLeft());
        // 获取发布批单据
        List<Long> pubBatIdList = pair.getLeft().stream().map(perEntry -> perEntry.getLong("pubpatid")).distinct().collect(Collectors.toList());
        // Batch ids come from each per entry's pubpatid field, and distinct keeps one id per
        // batch. For example, entries pointing to batches 5, 5 and 8 give ids 5 and 8.
        List<DynamicObject> pubBatList = pubQueryService.getPubBatByIdList(pubBatIdList);
        // 改为已完成
        pubBatList.forEach(pubBat -> pubBat.set("pubstatus", "3"));
        // 更新发布批单据状态
        pubBatApplicationService.updatePubBat(pubBatList);
        // 更新发布人员信息单 发布结果
        pubPerApplicationService.updatePubPer(pair.getRight());
    }

    /**
     * 保存并更新多行入院(职)登记单
     *
     * @param entity 更新入院(职)登记单及发布人信息
     */
    private Pair<List<DynamicObject>, List<DynamicObject>> multiSaveHandle(DynamicObject entity) {
        // 更新入院登记单对应单据
        DynamicObjectCollection entryList = entity.getDynamicObjectCollection("per_entity");
        // Both id lists are gathered from the per_entity rows and loaded with one query each,
        // rather than one query per row.
        List<Long> perEntryIdList = entryList.stream().map(entry -> entry.getLong("perentryid")).collect(Collectors.toList());
        List<DynamicObject> perEntryList = pubQueryService.getPerEntryByPerEntryIdList(perEntryIdList);
        // 更新发布人员信息单单据
        List<Long> pubPerIdList = entryList.stream().map(entry -> entry.getLong("pubperid")).collect(Collectors.toList());
        List<DynamicObject> pubPerList = pubQueryService.getPubPerByIdList(pubPerIdList);
        // 更新发布人员信息、发布人员信息单
        entryList.forEach(entry -> {
            // 更新发布人员信息
            DynamicObject selPer = perEntryList.stream().filter(per -> per.getLong("pubperid") == entry.getLong("pubperid")).findFirst().orElseGet(null);
            // 更新发布人员信息单单据
            DynamicObject selPubPer = pubPerList.stream().filter(pubPer -> pubPer.getLong("id") == entry.getLong("pubperid")).findFirst().orElseGet(null);
            // Rows are matched by pubperid. A row with pubperid 7 pairs with the per entry whose
            // pubperid is 7 and with the person record whose id is 7, and both receive that row's
            // values.
            setPerValueHandle(entry, selPer);
            setPubPerValueHandle(entry, selPubPer);
        });
        // The pair returns every loaded record, including any that no row matched and that were
        // therefore left unchanged.
        return Pair.of(perEntryList, pubPerList);
    }

    /**
     * 更新发布人员信息单字段
     */
    private void setPubPerValueHandle(DynamicObject entry, DynamicObject selPubPer) {
        // Only pubresult is copied onto the person record, whether the source is a row or the
        // header.
        selPubPer.set("pubresult", entry.get("pubresult"));
    }

    /**
     * 保存并更新单行入院(职)登记单
     *
     * @param entity 更新入院(职)登记单及发布人信息
     */
    private Pair<List<DynamicObject>, List<DynamicObject>> singleSaveHandle(DynamicObject entity) {
        // 更新入院登记单对应单据
        long pubPerId = entity.getLong("pubperid");
        // Single mode reads both ids straight from the header instead of from rows, and loads each
        // record individually.
        long perEntryId = entity.getLong("perentryid");
        DynamicObject perEntry = pubQueryService.getPerEntryByPerEntryId(perEntryId);
        // 更新发布人员信息单单据
        DynamicObject pubPer = pubQueryService.getPubPerByPubPerId(pubPerId);
        // 更新发布人员信息、发布人员信息单
        setPerValueHandle(entity, perEntry);
        setPubPerValueHandle(entity, pubPer);
        // The singleton lists keep the same pair shape the multi handler returns, so the caller
        // treats both modes alike.
        return Pair.of(Collections.singletonList(perEntry), Collections.singletonList(pubPer));
    }

    /**
     * 更新发布人员单字段
     */
    private void setPerValueHandle(DynamicObject entity, DynamicObject perEntry) {
        // This method is shared by both handlers, so a field copied here applies in single and
        // multi mode alike.
        perEntry.set("isrecfb", entity.get("isrecfb"));
        perEntry.set("isinitinvest", entity.get("isinitinvest"));
        perEntry.set("investsit", entity.get("investsit"));
        perEntry.set("notinvestrsn", entity.get("notinvestrsn"));
        perEntry.set("pubresult", entity.get("pubresult"));
    }
}
