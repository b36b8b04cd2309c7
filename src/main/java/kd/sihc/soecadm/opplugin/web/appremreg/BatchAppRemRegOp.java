/*
 * Submits a batch registration by mapping it to registration objects through
 * BATCHAPPREM_APPREM_MAP and dispatching those objects, serialized to Base64, to the realtime job
 * BatchAppRemTask. The batch is then set to status "A", entries with submitstatus "C" are reset,
 * and the submit time is cached under the batch id. Every field of soecadm_batchapprem is loaded
 * and BatchAppRemRegSubmitValidator runs first. Because mapRelHandle throws on failure and runs
 * first, status and entries change only when a job has been dispatched.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import com.google.common.collect.Maps;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.lang.Lang;
import kd.bos.schedule.api.JobInfo;
import kd.bos.schedule.api.JobType;
import kd.bos.schedule.executor.JobClient;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.application.impl.maprel.MapRelServiceImpl;
import kd.sihc.soebs.business.application.maprel.IMapRelService;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soebs.common.enums.maprel.MapNumEnum;
import kd.sihc.soecadm.common.constants.BatchAppRemConstants;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.appremreg.BatchAppRemRegSubmitValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * 批量任免登记-提交
 */
public class BatchAppRemRegOp extends HRDataBaseOp implements BatchAppRemConstants {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // All fields are loaded so the entity handed to the mapping service is not limited to the
        // operation's default fields.
        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_batchapprem"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        validatorsEventArgs.addValidator(new BatchAppRemRegSubmitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        // Only the first data entity is submitted.
        DynamicObject dataEntity = args.getDataEntities()[0];
        // Mapping and dispatch come first; an exception there ends the transaction step before
        // status or entries are touched.
        mapRelHandle(dataEntity);

        dataEntity.set("status", "A");

        // 提交状态为C的分录重置为A，并清空失败原因
        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("apprementry");
        // Only entries with submitstatus "C" change: they go back to "A" and their failreason is
        // cleared; entries in any other status are left as they are.
        entrys.stream().filter(entry -> "C".equals(entry.getString("submitstatus")))
                .forEach(entry -> {
                    entry.set("submitstatus", "A");
                    entry.set("failreason", null);
                });


        IAppCache appCache = AppCache.get("soecadm_batchapprem");
        // The key joins the entity name and the id, e.g. id 1001 gives "soecadm_batchapprem1001",
        // with the current time as value.
        appCache.put("soecadm_batchapprem" + dataEntity.getLong("id"), new Date());

    }

    /**
     * If the mapping fails or yields no target, nothing is dispatched and the submit fails with a
     * message. Only the first target pair's objects are sent to the job.
     */
    private void mapRelHandle(DynamicObject dataEntity) {
        IMapRelService mapRelService = new MapRelServiceImpl();
        // The mapping service receives the whole batch entity and reports success, message and
        // target pairs in one response.
        ResponseDTO<MapRelHandleResVal> dto = mapRelService.getMappingObjList(MapNumEnum.BATCHAPPREM_APPREM_MAP.getCode(),dataEntity);
        if (!dto.getSuccess()){
            throw new KDBizException(dto.getMessage());
        }
        List<Pair<String, List<DynamicObject>>> tgtFormObjPairList = dto.getResult().getTgtFormObjPairList();
        if (CollectionUtils.isEmpty(tgtFormObjPairList)){
            throw new KDBizException(ResManager.loadKDString("未生成任免登记，无法提交。", "BatchAppRemRegOp_0", "sihc-soecadm-opplugin"));
        }
        List<DynamicObject> appRemRegs = tgtFormObjPairList.get(0).getRight();

        JobInfo jobInfo = new JobInfo();
        jobInfo.setAppId("soecadm");
        jobInfo.setJobType(JobType.REALTIME);
        jobInfo.setName("BatchAppRemTask");
        // The job runs under the caller's current language.
        jobInfo.setRunByLang(Lang.get());
        // A random id makes each submit a separate job, even for the same batch.
        jobInfo.setId(UUID.randomUUID().toString());
        jobInfo.setTaskClassname("kd.sihc.soecadm.business.domain.appremreg.batch.BatchAppRemTask");
        Map<String, Object> params = Maps.newHashMapWithExpectedSize(16);
        // Job params carry strings here, so the list is serialized to Base64 and the batch id is
        // passed as its decimal string.
        String appremString = SerializationUtils.serializeToBase64(appRemRegs);
        params.put("appremregs", appremString);
        params.put("batchAppRemId", String.valueOf(dataEntity.getLong("id")));
        jobInfo.setParams(params);
        // The job is dispatched from inside the operation transaction and runs on its own.
        JobClient.dispatch(jobInfo);
    }
}
