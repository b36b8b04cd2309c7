/*
 * Finishes investigation records. It loads the named fields plus every field of
 * "soecadm_invrecord", and validates the records with the evaluation-status validator. Before the
 * transaction it initialises the democratic evaluation for each record. Afterwards it advances
 * each record's workflow task. For the "finish_invrecord_list" operation only, it also updates the
 * sub-check of each investigation activity that is selected at runtime, passes the permission
 * check and is not the verify type.
 */
package kd.sihc.soecadm.opplugin.web.investireport;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.opplugin.web.HRCoreBaseBillOp;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.activity.ActivityPlugRemoveService;
import kd.sihc.soecadm.business.application.service.activity.RuntimeActivityConf;
import kd.sihc.soecadm.business.application.service.subcheck.form.SubCheckCommonApplicationService;
import kd.sihc.soecadm.business.domain.investireport.service.InvRecordDomainService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.subcheck.SubCheckAreaEnum;
import kd.sihc.soecadm.common.enums.inv.InvMethodActivityConfig;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;
import kd.sihc.soecadm.opplugin.validator.investireport.InvRecordDemEvalStatusValidator;

/**
 * Services are resolved through ServiceFactory rather than built directly.
 */
public class InvestigationRecordFinishOp extends HRCoreBaseBillOp {

    /*
     * 调查记录Service
     * */
    private static final InvRecordDomainService INV_RECORD_DOMAIN_SERVICE = ServiceFactory.getService(InvRecordDomainService.class);

    /**
     * 提交事项分类多选结构体
     */
    private static final String VERIFY = "verify";

    /**
     * Unlike the static services, this field is resolved again for each plugin instance.
     */
    SubCheckCommonApplicationService subCheckCommonApplicationService = ServiceFactory.getService(SubCheckCommonApplicationService.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        /* 是否已初评 */
        e.getFieldKeys().add("isnecessary");
        /* 干部参考人数 */
        e.getFieldKeys().add("demparnum");
        /* 群众评议人数 */
        e.getFieldKeys().add("invparnum");
        /* 参评人数 */
        e.getFieldKeys().add("solparnum");
        /* 考察提拔意见 */
        e.getFieldKeys().add("cadpromotion");
        /* 各带班领导意见 */
        e.getFieldKeys().add("demappr");
        /* 任免类型群众评议结果 */
        e.getFieldKeys().add("invconver");
        /* 调查推荐建议 */
        e.getFieldKeys().add("solopinion");
        /* 提交事项分类多选字段 */
        e.getFieldKeys().add(VERIFY);
        /* 任务状态 */
        e.getFieldKeys().add("activitystatus");
        /* 最后一次申请登记Id */
        e.getFieldKeys().add("appremregid");
        /*干部申请登记ID*/
        e.getFieldKeys().add("appremid");
        /* 运作状态 */
        e.getFieldKeys().add("operatestatus");
        /* 任职记录 */
        e.getFieldKeys().add("perpositionentity");
        //事项主表放入活动标识
        e.getFieldKeys().add("activityid");
        /*
         * 任职记录ID
         * */
        e.getFieldKeys().add("perpositionentity.instanceid");
        /*
         * 任职记录申请登记表ID
         * */
        e.getFieldKeys().add("perpositionentity.entryappremregid");
        /*
         * 任职记录简历审查日期
         * */
        e.getFieldKeys().add("perpositionentity.verdate");
        /*
         * 任职记录简历审查人
         * */
        e.getFieldKeys().add("perpositionentity.verifier");
        /*
         * 任职记录审查结论
         * */
        e.getFieldKeys().add("perpositionentity.versitexplan");
        /**
         * 调查员
         * */
        e.getFieldKeys().add("extevaluatorentity");

        // Sub-fields of the investigator entry rows, listed so each row's contact and position
        // data is loaded.
        e.getFieldKeys().add("extevaluatorentity.extname");

        e.getFieldKeys().add("extevaluatorentity.exttelephone");

        e.getFieldKeys().add("extevaluatorentity.extemail");

        e.getFieldKeys().add("extevaluatorentity.extcompany");

        e.getFieldKeys().add("extevaluatorentity.extadminorg");

        e.getFieldKeys().add("extevaluatorentity.extposition");

        e.getFieldKeys().add("extevaluatorentity.extstposition");

        e.getFieldKeys().add("extevaluatorentity.extjob");

        // Adds every field of the record entity, on top of the explicit keys above, which may
        // already be part of it.
        e.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_invrecord"));

    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        /*校验初评报告上传验证器*/
        e.addValidator(new InvRecordDemEvalStatusValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
        // A null or empty array skips initialisation entirely.
        DynamicObject[] dataEntities = args.getDataEntities();
        if (dataEntities != null && dataEntities.length > 0) {
            Arrays.stream(args.getDataEntities()).forEach(dataEntity -> {
                // Runs per record inside the pre-transaction hook, with null as the second
                // argument.
                INV_RECORD_DOMAIN_SERVICE.initDemEval(dataEntity, null);
            });
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs args) {
        super.afterExecuteOperationTransaction(args);
        DynamicObject[] dataEntities = args.getDataEntities();
        String operationKey = args.getOperationKey();
        if (dataEntities != null && dataEntities.length > 0) {
            //活动流转处理节点
            ActivityBillApplicationService activityBillCommonService = ServiceFactory.getService(ActivityBillApplicationService.class);
            // Tasks advance for every operation key handled by this plugin; only the list
            // operation below goes further.
            activityBillCommonService.batchThroughTask(dataEntities);
            if ("finish_invrecord_list".equals(operationKey)) {
                //按已选的调查活动更新对应的子检查
                ActivityPlugRemoveService activityPlugRemoveService = ServiceFactory.getService(ActivityPlugRemoveService.class);
                // invMap turns a runtime activity id into the check type that both the permission
                // lookup and the sub-check update use.
                Map<Long, String> invMap = InvMethodActivityConfig.getInvMethodActivityMap();
                List<Long> activityIds = InvMethodActivityConfig.getInvActivityList();
                // Result keyed by record id and then by activity id, restricted to the
                // investigation activity list.
                Map<Long, Map<Long, RuntimeActivityConf>> runtimeConfsByRecordId = activityPlugRemoveService.queryRuntimeActivityNodeSuper(Arrays.asList(dataEntities), activityIds);
                for (DynamicObject dataEntity : dataEntities) {
                    long id = dataEntity.getLong("id");
                    long appRemRegId = dataEntity.getLong("appremregid");
                    // Records without runtime activity configuration are skipped, so their
                    // sub-checks are not touched.
                    if (runtimeConfsByRecordId.containsKey(id)) {
                        Map<Long, RuntimeActivityConf> runtimeActivityConfMap = runtimeConfsByRecordId.get(id);
                        for (Map.Entry<Long, RuntimeActivityConf> entry : runtimeActivityConfMap.entrySet()) {
                            String checkType = invMap.get(entry.getKey());
                            // Checked for each activity entry before the selection and verify
                            // tests, using the current user, the "soecadm" app, the entity for the
                            // check type and the fixed permission item code.
                            boolean checkPermission = PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "soecadm", SubCheckAreaEnum.getEntityName(checkType), "3FM8VDGOYM80");
                            // Example: a selected activity whose check type is "verify" is skipped
                            // even when permitted, and an unselected one is skipped whatever the
                            // permission.
                            if (checkPermission && entry.getValue().isSelect() && !checkType.equals(VERIFY)) {
                                // Keyed by the record's last application registration id, so
                                // records sharing that id update the same sub-check.
                                subCheckCommonApplicationService.updateSubCheck4CompleteActivity(checkType, appRemRegId);
                            }
                        }
                    }
                }
            }
        }
    }
}
