/*
 * Handles save and submit of a 任免 registration so that the person it concerns is stored in
 * soecs_appremperson and linked back to it. Before the transaction, an outside person (persource
 * "1") is built from the form's name, telephone and personal fields. Any other source saves the
 * person from the employee reference and sets isprocess from appremtype and the configured
 * org-process rule. After the transaction, submit also submits the linked info records, generates
 * the record and copies position names into it; persource "0" under rule "2" then saves
 * org-process data for this registration.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.sdk.sihc.soecadm.business.service.config.AppConfigService;
import kd.sdk.sihc.soecadm.business.service.orgProcess.OrgProcessDomainService;
import kd.sdk.sihc.soecadm.dto.OrgProcessDTO;
import kd.sihc.soebs.business.application.service.attachment.BosAttachmentService;
import kd.sihc.soebs.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.business.application.external.AppRemPersonExternalService;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.process.OrgProcessHandleDomainService;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.common.constants.AppRemRegConstants;

/**
 * 任免登记-保存/提交
 */
public class AppRemRegSubmitOp extends HRDataBaseOp implements AppRemRegConstants {

    private static final Log LOG = LogFactory.getLog(AppRemRegSubmitOp.class);
    /**
     * Services are resolved once, when the class loads, and are shared by every instance; the two
     * org-process services come from the soecadm ServiceFactory, the rest from the soebs one.
     */
    private static final AppRemPersonExternalService appRemPersonExternalService
        = ServiceFactory.getService(AppRemPersonExternalService.class);
    private static final AppRemRegQueryService appRemRegQueryService
        = ServiceFactory.getService(AppRemRegQueryService.class);
    private static final AppRemRegService appRemRegService
        = ServiceFactory.getService(AppRemRegService.class);
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE
        = ServiceFactory.getService(AppRemRegApplicationService.class);
    private static final BosAttachmentService BOS_ATTACHMENT_SERVICE
        = ServiceFactory.getService(BosAttachmentService.class);
    private static final AppConfigService APPCONFIG_SERVICE
            = ServiceFactory.getService(AppConfigService.class);
    private static final OrgProcessHandleDomainService ORGPROCESS_HANDLEDOMAIN_SERVICE
            = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(OrgProcessHandleDomainService.class);
    private static final OrgProcessDomainService ORGPROCESS_DOMAIN_SERVICE
            = kd.sihc.soecadm.business.servicehelper.ServiceFactory.getService(OrgProcessDomainService.class);
    private static final AppRemRecApplicationService appRemRecService = ServiceFactory
        .getService(AppRemRecApplicationService.class);

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // Bound to soecs_appremperson and used only to create an empty person object for the
        // outside-person path.
        HRBaseServiceHelper ourServiceHelper = new HRBaseServiceHelper("soecs_appremperson");
        // Only the first data entity is handled; any further entities in the same operation get no
        // person link here.
        DynamicObject posChgObj = args.getDataEntities()[0];
        String operationKey = args.getOperationKey();
        if ("save".equals(operationKey) || "submit".equals(operationKey)) {
            String perSource = posChgObj.getString("persource");
            Long appRemPerId;
            if ("1".equals(perSource)) {
                Object outpername = posChgObj.get("outpername");
                Object telephone = posChgObj.get("telephone");
                // An outside person with no name or no telephone makes the method return before
                // anything is saved, so appremper is not set and updateAppRemPer is not called for
                // this save.
                if (HRObjectUtils.isEmpty(outpername)
                    || HRObjectUtils.isEmpty(telephone)) {
                    return;
                }
                DynamicObject ourDynObj = ourServiceHelper.generateEmptyDynamicObject();
                ourDynObj.set("name", outpername);
                ourDynObj.set("telephone", telephone);
                ourDynObj.set("comname", posChgObj.get("comname"));
                ourDynObj.set("gender", posChgObj.get("gender"));
                ourDynObj.set("birthyear", posChgObj.get("birthyear"));
                ourDynObj.set("age", posChgObj.get("age"));
                ourDynObj.set("nation", posChgObj.get("nation"));
                ourDynObj.set("higedu", posChgObj.get("higedu"));
                appRemPerId = appRemPersonExternalService.saveOrUpdate(ourDynObj);
                // The saved person's id is put on the operation option under "outsiders" as a
                // string, e.g. 123 becomes "123".
                getOption().setVariableValue("outsiders", String.valueOf(appRemPerId));
            } else {
                // Every persource other than "1" takes this path, and the person id is returned by
                // saveOrUpdateByEmployee.
                appRemPerId = appRemPersonExternalService
                        .saveOrUpdateByEmployee(posChgObj.getDynamicObject("employee"));
                String appremType = (String) posChgObj.get("appremtype");
                // appremtype "2" always clears isprocess, whatever the org-process rule is.
                if ("2".equals(appremType)) {
                    posChgObj.set("isprocess", false);
                } else {
                    String orgProcessRule = APPCONFIG_SERVICE.getOrgProcessRule();
                    // Under rule "2", isprocess becomes true only when the lookup has a non-null
                    // entry for this employee; with no entry the flag keeps whatever value it
                    // already had.
                    if ("2".equals(orgProcessRule)) {
                        Long employeeId = posChgObj.getLong("employee.id");
                        Map<Long, Object> orgProcessWithEmployees = ORGPROCESS_HANDLEDOMAIN_SERVICE.
                                getOrgProcessWithEmployees(Lists.newArrayList(employeeId));
                        if (orgProcessWithEmployees.get(employeeId) != null) {
                            posChgObj.set("isprocess", true);
                        }
                    } else {
                        // Any rule other than "2" clears the flag.
                        posChgObj.set("isprocess", false);
                    }
                }
            }
            LOG.info("AppRemRegSubmitOp.beforeExecuteOperation.appRemPerId:{}", appRemPerId);
            // The person is read back by id so that appremper holds the stored object, not the one
            // built above.
            DynamicObject appRemPer = appRemPersonExternalService.queryOne(appRemPerId);
            posChgObj.set("appremper", appRemPer);
            LOG.info("AppRemRegSubmitOp.beforeExecuteOperation.posChgObjId:{}", posChgObj.getLong("id"));
            // The link is also written through the application service by registration id, apart
            // from setting the field on the entity.
            APP_REM_REG_APPLICATION_SERVICE.updateAppRemPer(posChgObj.getLong("id"), appRemPerId);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject posChgObj = args.getDataEntities()[0];
        String operationKey = args.getOperationKey();
        // Steps inside this block run only on submit, never on save.
        if ("submit".equals(operationKey)) {
            DynamicObject[] appRemInfos = appRemRegQueryService.getAppRemInfos(posChgObj.getLong("id"));
            OperationServiceImpl operationService = new OperationServiceImpl();
            // Linked info records are submitted through a nested "submit" operation with default
            // options, and its result is not examined before the record is generated.
            operationService.invokeOperation("submit", appRemInfos, OperateOption.create());
            appRemRecService.generateAppRemRec(posChgObj);
            Long appremregId = posChgObj.getLong("id");
            // Position names are generated for this single registration id with the flag true, and
            // only after generateAppRemRec, so the update below targets the record produced in
            // this call.
            Map<Long, Map<String, String>> nameMaps = appRemRegService.generatePositionName(
                Collections.singletonList(appremregId), true);
            // If the returned map has no entry for this id, null is passed to updateByAppRemReg.
            Map<String, String> nameMap = nameMaps.get(appremregId);
            appRemRecService.updateByAppRemReg(appremregId, nameMap);
        }
        if ("save".equals(operationKey) || "submit".equals(operationKey)) {
            String perSource = posChgObj.getString("persource");
            // Only persource "0" reaches this step, while the before hook treats every source
            // other than "1" as an employee.
            if ("0".equals(perSource)) {
                String orgProcessRule = APPCONFIG_SERVICE.getOrgProcessRule();
                if ("2".equals(orgProcessRule)) {
                    Long employeeId = posChgObj.getLong("employee.id");
                    Map<Long, Object> orgProcessWithEmployees = ORGPROCESS_HANDLEDOMAIN_SERVICE.
                            getOrgProcessWithEmployees(Lists.newArrayList(employeeId));
                    // The lookup from the before hook is repeated here; a non-null entry is
                    // converted to DTOs, tagged with soecadm_appremreg, the registration id and
                    // the employee, and then saved.
                    if (orgProcessWithEmployees.get(employeeId) != null) {
                        List<OrgProcessDTO> orgProcessDTOs = ORGPROCESS_HANDLEDOMAIN_SERVICE.
                                getOrgProcessDTOs((List) orgProcessWithEmployees.get(employeeId));
                        ORGPROCESS_HANDLEDOMAIN_SERVICE.setOrgProcessDTOs(orgProcessDTOs, "soecadm_appremreg", posChgObj.getLong("id"), employeeId);
                        ORGPROCESS_DOMAIN_SERVICE.saveOrgProcessDatas(orgProcessDTOs);
                    }
                }
            }
        }
    }
}
