/*
 * Copies publication results entered online onto stored per-person entry records during the save
 * transaction, then writes those records back through the batch application service. The entity
 * type name of the saved form selects a handler from a shared map. The single-person form reads
 * one entry id from its header, and the multi-person form reads an id from each row of per_entity.
 * Both handlers load the stored entries, copy the same five result fields onto them and return the
 * list that beginOperationTransaction passes to updatePer.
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
import kd.sihc.soecadm.business.application.service.publication.IPubBatApplicationService;
import kd.sihc.soecadm.business.application.service.publication.impl.PubBatApplicationService;
import kd.sihc.soecadm.business.queryservice.publication.IPubQueryService;
import kd.sihc.soecadm.business.queryservice.publication.impl.PubQueryService;

/**
 *  @Description 在线录入保存操作插件
 */
@Deprecated
public class EnterPubSaveOp extends HRDataBaseOp {

    private static final IPubQueryService pubQueryService = new PubQueryService();
    private static final IPubBatApplicationService pubBatApplicationService = new PubBatApplicationService();
    /**
     * Maps a form's entity type name to its save handler. The instance initializer below puts the
     * same two keys again each time an operation object is built, so the map holds exactly those
     * two entries. Any other type name has no handler.
     */
    private static final Map<String, Function<DynamicObject, List<DynamicObject>>> SAVE_ENTER_PUB_MAP = Maps.newConcurrentMap();
    {
        SAVE_ENTER_PUB_MAP.put("soecadm_enterpub_single", this::singleSaveHandle);
        SAVE_ENTER_PUB_MAP.put("soecadm_enterpub_multi", this::multiSaveHandle);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // Only the first data entity of the operation is processed.
        DynamicObject dataEntity = args.getDataEntities()[0];
        List<DynamicObject> perEntryList = SAVE_ENTER_PUB_MAP
                .get(dataEntity.getDynamicObjectType().getName()).apply(dataEntity);
        // 更新返回结果单据体
        pubBatApplicationService.updatePer(perEntryList);
    }

    // 多人处理
    private List<DynamicObject> multiSaveHandle(DynamicObject dataEntity) {
        DynamicObjectCollection entryList = dataEntity.getDynamicObjectCollection("per_entity");
        // Ids are collected first so that every stored entry is loaded in one query rather than
        // once per row.
        List<Long> perEntryIdList = entryList.stream().map(e -> e.getLong("perentryid")).collect(Collectors.toList());
        List<DynamicObject> perEntryList = pubQueryService.getPerEntryByPerEntryIdList(perEntryIdList);
        entryList.forEach(entry -> {
            // The loaded entry for a row is the first one whose pubperid equals that row's
            // pubperid.
            DynamicObject selPer = perEntryList.stream()
                    .filter(e -> e.getLong("pubperid") == entry.getLong("pubperid")).findFirst().orElseGet(null);
            setPerValueHandle(entry, selPer);
        });
        return perEntryList;
    }

    /**
     * Handles the single-person form, where the header itself carries the entry id and the entered
     * values.
     */
    private List<DynamicObject> singleSaveHandle(DynamicObject dataEntity) {
        long perEntryId = dataEntity.getLong("perentryid");
        DynamicObject perEntry = pubQueryService.getPerEntryByPerEntryId(perEntryId);
        setPerValueHandle(dataEntity, perEntry);
        // Wrapped in a one-element list so both handlers return the same shape to updatePer.
        return Collections.singletonList(perEntry);
    }

    /**
     * Copies isrecfb, isinitinvest, investsit, notinvestrsn and pubresult under identical keys
     * from the entered entity onto the stored entry. perEntry must be non-null.
     */
    private void setPerValueHandle(DynamicObject entity, DynamicObject perEntry) {
        perEntry.set("isrecfb", entity.get("isrecfb"));
        perEntry.set("isinitinvest", entity.get("isinitinvest"));
        perEntry.set("investsit", entity.get("investsit"));
        perEntry.set("notinvestrsn", entity.get("notinvestrsn"));
        perEntry.set("pubresult", entity.get("pubresult"));
    }

}
