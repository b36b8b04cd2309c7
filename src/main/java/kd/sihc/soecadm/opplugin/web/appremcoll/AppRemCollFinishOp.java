/*
 * Finishes appointment and removal material collection. Before the transaction the bills are
 * written back and handed to the collection service. Afterwards, each bill gets its valid and sync
 * status set. Main-post removals also copy their target organisation into the registration, and
 * effect dates are updated. Then, per distinct registration id, position names are regenerated
 * into the records and person editor records are saved. Validators decide whether required-input
 * checks apply, based on operation variables.
 */
package kd.sihc.soecadm.opplugin.web.appremcoll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationServiceImpl;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.repository.appremcoll.AppRemCollRepository;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.enums.AppRemPersonType;
import kd.sihc.soecadm.common.enums.personnelaffairs.AffairsSyncStatusEnum;
import kd.sihc.soecadm.common.enums.personnelaffairs.AppRemTypeEnum;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.common.utils.PropUtils;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollDateValidator;
import kd.sihc.soecadm.opplugin.validator.appremcoll.AppRemCollMustInputValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * 任免材料完成
 */
public class AppRemCollFinishOp extends HRDataBaseOp {

    /**
     * These services are resolved once and shared across calls; three different ServiceFactory
     * classes are used, so each service must be resolvable from the factory used for it.
     */
    private static final AppRemRegApplicationService appRemRegApplicationService = ServiceFactory.getService(AppRemRegApplicationService.class);
    private static final AppRemGenAppointEditorService appointEditorService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemGenAppointEditorService.class);
    private static final AppEdiRecordApplication appEdiRecordApplication = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppEdiRecordApplication.class);
    private static final AppRemRegService appRemRegService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemRegService.class);
    private static final AppRemRecApplicationService appRemRecService = kd.sihc.soebs.business.servicehelper.ServiceFactory.getService(AppRemRecApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // All fields of the collection entity are loaded, since updateHandle reads many of them,
        // including dotted references like tcompany.id.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_appremcoll"));
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);

        Map<String, String> variableMap = this.getOption().getVariables();
        String modelTypeForWf = variableMap.get("modeltypeforwf");
        String isRemove = variableMap.get("is_remove");
        // The required-input check is added only when modeltypeforwf is "list" and is_remove is
        // not "1". For example, "list" with is_remove missing adds it, while "list" with is_remove
        // "1" skips it.
        if (StringUtils.isNotEmpty(modelTypeForWf) && "list".equals(modelTypeForWf) && (StringUtils.isEmpty(isRemove) || !"1".equals(isRemove))) {
            e.addValidator(new AppRemCollMustInputValidator());
        }
        // The date check is always added, whatever the variables are.
        e.addValidator(new AppRemCollDateValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);

        // The bills are written back before the collection service runs, so the service works on
        // entities whose values are already stored.
        CommonRepository.update(args.getDataEntities(), "soecadm_appremcoll");

        // This service is looked up per call through the implementation class rather than held in
        // a static field.
        AppRemCollApplicationService service = ServiceFactory.getService(AppRemCollApplicationServiceImpl.class);
        service.finishAppRemColl(args.getDataEntities());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);

        // Each bill is handled before any names or records are regenerated, so those later steps
        // see the updated registrations.
        Arrays.stream(args.getDataEntities()).forEach(this::updateHandle);

        // A set collapses duplicates, so two bills sharing registration 5 give one entry and
        // trigger one name update.
        Set<Long> appremregids = Arrays.stream(args.getDataEntities()).map(dataEntity -> dataEntity.getLong("appremregid")).collect(Collectors.toSet());
        // The result maps each registration id to its generated names; each pair is then passed on
        // to update the matching records.
        Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(new ArrayList<>(appremregids), true);
        nameMaps.forEach((appRemRegId, map) ->
                appRemRecService.updateByAppRemReg(appRemRegId, map)
        );

        // A person list is built from the same distinct registration ids and saved or updated in
        // one call.
        List<Person> personList = appointEditorService.genPersonList(new ArrayList<>(appremregids));
        appEdiRecordApplication.saveOrUpdateAppEdiRecord(personList);
    }

    /**
     * The effect info is captured from the bill's effect date and ids before any status change,
     * then sent as a one-element list at the end.
     */
    private void updateHandle(DynamicObject dataEntity) {
        EffectInfo effectInfo = new EffectInfo();
        effectInfo.setEffectDate(dataEntity.getDate("effectdate"));
        effectInfo.setAppRemId(dataEntity.getLong("appremid"));
        effectInfo.setAppRemRegId(dataEntity.getLong("appremregid"));

        // Only an OUTER person type gets validstatus "1" and the success sync number; any other
        // code, including one with no match, falls to the "0"/"0" branch.
        AppRemPersonType appRemPerType = AppRemPersonType.getByCode(dataEntity.getString(PropUtils.getKeyDot("appremper", "type")));
        if (AppRemPersonType.OUTER == appRemPerType) {
            dataEntity.set("validstatus", "1");
            dataEntity.set("syncstatus", AffairsSyncStatusEnum.SYNSUCCESS.getNumber());
        } else {
            dataEntity.set("validstatus", "0");
            dataEntity.set("syncstatus", "0");
        }

        // Only a removal from the main post ("1") rewrites the registration. Its target company,
        // department, pattern, job, position and standard position ids are copied into the
        // registration's p-prefixed fields and saved.
        if (AppRemTypeEnum.REMOVE.getNumber().equals(dataEntity.getString("type")) && "1".equals(dataEntity.getString("ismainpost"))) {
            long appRemRegId = dataEntity.getLong("appremregid");
            AppRemRegQueryService appRemRegQueryService = ServiceFactory.getService(AppRemRegQueryService.class);
            DynamicObject appRemRegInfo = appRemRegQueryService.getAppRemRegInfo(appRemRegId);
            appRemRegInfo.set("pcompany", dataEntity.getLong("tcompany.id"));
            appRemRegInfo.set("porg", dataEntity.getLong("tdepartment.id"));
            appRemRegInfo.set("ppostpattern", dataEntity.getLong("tpostpattern"));
            appRemRegInfo.set("pjob", dataEntity.getLong("tjob.id"));
            appRemRegInfo.set("pposition", dataEntity.getLong("tposition.id"));
            appRemRegInfo.set("pstposition", dataEntity.getLong("tstposition.id"));
            CommonRepository.update(appRemRegInfo, "soecadm_appremreg");
        }
        // The statuses set above are already on the entity when it is passed here.
        AppRemCollRepository.getInstance().complAppRelColl(dataEntity);
        appRemRegApplicationService.updateEffectDateInfo(Collections.singletonList(effectInfo));

    }
}
