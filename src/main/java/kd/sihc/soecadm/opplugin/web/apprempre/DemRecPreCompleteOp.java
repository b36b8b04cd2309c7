/*
 * Completes a batch of records by setting their status fields and saving them. The steps run in a
 * fixed order. First the loaded property list is filled and DemRecPreValidator is registered.
 * Then, inside the transaction, each entity gets its status and process values and the batch is
 * written in one update. After the transaction, attachments and process records are handled entity
 * by entity. A separate private routine copies a record to mapped target objects and saves them,
 * but no shown method calls it.
 */
package kd.sihc.soecadm.opplugin.web.apprempre;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sihc.soebs.business.application.impl.maprel.MapRelServiceImpl;
import kd.sihc.soebs.business.application.maprel.IMapRelService;
import kd.sihc.soebs.business.domain.service.ICommonDomainService;
import kd.sihc.soebs.business.domain.service.impl.CommonDomainServiceImpl;
import kd.sihc.soebs.common.constants.dto.response.MapRelHandleResVal;
import kd.sihc.soebs.common.constants.dto.response.ResponseDTO;
import kd.sihc.soebs.common.enums.maprel.MapNumEnum;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegOperateService;
import kd.sihc.soecadm.business.domain.pre.PreDomainService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.formservice.apprempre.MotionPreService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.demrecpre.DemRecPreConstants;
import kd.sihc.soecadm.opplugin.validator.apprempre.DemRecPreValidator;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;

/**
 * @desc 完成操作插件
 */
public class DemRecPreCompleteOp extends HRDataBaseOp implements DemRecPreConstants {

    /**
     * One service instance is shared by every instance of this plugin. It is used both before the
     * save and after the transaction.
     */
    private static final MotionPreService MOTIONPRE_SERVICE =
            ServiceFactory.getService(MotionPreService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Only properties named here are loaded onto the entities. demrecstatus and billstatus
        // must be listed because beginOperationTransaction writes them. Some keys are added twice.
        evt.getFieldKeys().add("demrecstatus");
        evt.getFieldKeys().add("billstatus");
        evt.getFieldKeys().add("soecadm_talkrecpjcard");
        evt.getFieldKeys().add("demrectypemeet");
        evt.getFieldKeys().add("demrectypetalk");
        evt.getFieldKeys().add("soecadm_recrescard");
        evt.getFieldKeys().add("rrecsubentry");
        evt.getFieldKeys().add("conclusion");
        evt.getFieldKeys().add("trecsubentry");
        evt.getFieldKeys().add("attachtext");
        evt.getFieldKeys().add("soecadm_meetrecpjcard");
        evt.getFieldKeys().add("soecadm_talkrecpjcard");
        evt.getFieldKeys().add("soecadm_recrescard");
        evt.getFieldKeys().add("mrecsubentry");
        evt.getFieldKeys().add("trecsubentry");
        evt.getFieldKeys().add("rrecsubentry");
        evt.getFieldKeys().add("mappremperson");
        evt.getFieldKeys().add("tappremperson");
        evt.getFieldKeys().add("rappremperson");
        evt.getFieldKeys().add("misprocess");
        evt.getFieldKeys().add("risprocess");
        evt.getFieldKeys().add("tisprocess");
    }



    /**
     * These two services are used only by mapRelHandle. The mapping service is static and shared,
     * while the domain service is created per plugin instance.
     */
    private static final IMapRelService mapRelService = new MapRelServiceImpl();
    private final ICommonDomainService commonDomainService = new CommonDomainServiceImpl();

    @Override
    public void onAddValidators(AddValidatorsEventArgs validatorsEventArgs) {
        super.onAddValidators(validatorsEventArgs);
        // The validator is added after the base class has registered its own validators.
        validatorsEventArgs.addValidator(new DemRecPreValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        super.beginOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        DynamicObject[] updateDemRecPres = Arrays.stream(dataEntities)
                .map(dataEntity -> {
                    // Both status fields receive the same code on every entity. This happens
                    // before the process values are set and before the single update below.
                    dataEntity.set("demrecstatus", "B");
                    dataEntity.set("billstatus", "B");
                    //校验及设置工作流处理情况值
                    MOTIONPRE_SERVICE.setProcessStatusBeforeSaveOrSubmit(dataEntity, DEMRECPRE);
                    return dataEntity;
                }).toArray(DynamicObject[]::new);
        // The whole modified array is written in one call under the DEMRECPRE entity key, rather
        // than one save per entity.
        CommonRepository.update(updateDemRecPres,DEMRECPRE);
    }
    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        Arrays.stream(dataEntities).forEach(dataEntity -> {
            // This runs after the transaction, for each entity in turn: first attachment handling,
            // then the process query and save.
            PreDomainService.attachHandle(dataEntity);
            // 查询并保存流程处理情况数据
            MOTIONPRE_SERVICE.queryAndSaveProcessAfterSaveOrSubmit(dataEntity, DEMRECPRE);
        });
    }

    /**
     * 映射处理逻辑
     */
    @SuppressWarnings("unused")
    private void mapRelHandle(DynamicObject dataEntity) {
        // The mapping is looked up by the record's billno. A failed response or an empty pair list
        // ends the method silently, with nothing inserted.
        ResponseDTO<MapRelHandleResVal> dto = mapRelService.getMappingObjList(MapNumEnum.APP_DEM_APPREM_MAP.getCode(),
                dataEntity.getString("billno"));
        if (!dto.getSuccess()) {
            return;
        }
        List<Pair<String, List<DynamicObject>>> tgtFormObjPairList = dto.getResult().getTgtFormObjPairList();
        if (CollectionUtils.isEmpty(tgtFormObjPairList)) {
            return;
        }
        // The flatMap inserts each pair's objects under that pair's form key before collecting
        // their ids. For example, pairs holding 2 and 3 objects insert all 5 and yield 5 ids.
        List<Long> idList = tgtFormObjPairList.stream().flatMap(pair -> {
            commonDomainService.insertDynamicObject(pair.getRight(), pair.getLeft());
            return pair.getRight().stream().map(obj -> obj.getLong("id"));
        }).collect(Collectors.toList());
        // All collected ids are reloaded using the form key of the first pair only.
        List<DynamicObject> tgtObjList = CommonRepository.selectByIdList(idList, tgtFormObjPairList.get(0).getLeft());
        tgtObjList.forEach(tgtObj -> {
            // A new operate service is created for each reloaded target, and invokeSave is run on
            // each one separately.
            AppRemRegOperateService appRemRegOperateService = new AppRemRegOperateService();
            appRemRegOperateService.invokeSave(tgtObj);
        });
    }
}
