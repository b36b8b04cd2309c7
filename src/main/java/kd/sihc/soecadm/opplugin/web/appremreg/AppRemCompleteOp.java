/*
 * Completes appointment/removal records in two phases. Inside the transaction it marks the first
 * record complete and updates its register's activity bill; afterwards it marks the register
 * complete and branches on that first record. Imported records (persource "1") get an
 * inspection-list candidate and refreshed effect dates. On the complete operation, affairs type
 * "0" runs relation handling under a distributed lock on the register id, and other types only
 * initialise the roster. Relation handling refreshes dates from dispatch data, pairs each record
 * with its affair, writes or ends the person's appointment relation, may create probation bills,
 * then rebuilds position names and editor records per distinct register.
 */
package kd.sihc.soecadm.opplugin.web.appremreg;

import com.alibaba.fastjson.JSONArray;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dlock.DLock;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.hrmp.hcf.business.attachedtable.servicehelper.AttachedTabServiceHelper;
import kd.sdk.sihc.soebs.business.service.cadreinfo.appointeditor.common.Person;
import kd.sihc.soebs.business.application.service.appedirecord.AppEdiRecordApplication;
import kd.sihc.soebs.business.application.service.apprem.AppRemApplicationService;
import kd.sihc.soebs.business.application.service.coordinate.InnerCoordinateApplicationService;
import kd.sihc.soebs.business.domain.probation.CadreProbationBillServiceImpl;
import kd.sihc.soecadm.business.application.external.AppRemHRPIService;
import kd.sihc.soecadm.business.application.service.activity.ActivityBillApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationService;
import kd.sihc.soecadm.business.application.service.appremcoll.AppRemCollApplicationServiceImpl;
import kd.sihc.soecadm.business.application.service.appremrec.impl.AppRemRecApplicationService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemGenAppointEditorService;
import kd.sihc.soecadm.business.application.service.appremreg.AppRemRegApplicationService;
import kd.sihc.soecadm.business.application.service.disp.DispBatchApplicationService;
import kd.sihc.soecadm.business.application.service.personnelaffairs.PersAffairsApplicationService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegService;
import kd.sihc.soecadm.business.domain.personnelaffairs.AppRemAffairsService;
import kd.sihc.soecadm.business.domain.repository.common.CommonRepository;
import kd.sihc.soecadm.business.queryservice.AppRemRegQueryService;
import kd.sihc.soecadm.business.queryservice.disp.DispBatchQueryService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.dto.appremreg.EffectInfo;
import kd.sihc.soecadm.common.utils.EntityFieldUtils;

/**
 * @description: 干部任免信息办结
 */
public class AppRemCompleteOp extends HRDataBaseOp {
    private static final Log log = LogFactory.getLog(AppRemCompleteOp.class);
    private static final AppRemRegApplicationService APP_REM_REG_APPLICATION_SERVICE =
            ServiceFactory.getService(AppRemRegApplicationService.class);

    private static final ActivityBillApplicationService ACTIVITY_BILL_APPLICATION_SERVICE =
            ServiceFactory.getService(ActivityBillApplicationService.class);

    private static final AppRemRegQueryService APPREM_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);

    private static final AppRemRegService APP_REM_REG_SERVICE = ServiceFactory.getService(AppRemRegService.class);
    private static final AppRemRegQueryService APP_REM_QUERY_SERVICE = ServiceFactory.getService(AppRemRegQueryService.class);
    /**
     * Built with new rather than from ServiceFactory; this one instance is shared by every plugin
     * instance, as is innerCoordinateApplicationService below.
     */
    private static final AppRemApplicationService appRemApplicationService = new AppRemApplicationService();
    private static final AppRemGenAppointEditorService appointEditorService = ServiceFactory.getService(AppRemGenAppointEditorService.class);
    private static final AppEdiRecordApplication appEdiRecordApplication = ServiceFactory.getService(AppEdiRecordApplication.class);
    private static final InnerCoordinateApplicationService innerCoordinateApplicationService = new InnerCoordinateApplicationService();
    private static final AppRemRecApplicationService appRemRecService = ServiceFactory.getService(AppRemRecApplicationService.class);

    /**
     * Maps a register's appremtype to the source code passed to cadmAppRemBakCadreConsumerApi; a
     * type other than "0", "1" or "2" yields null. The entries are put by the instance initializer
     * below, so the static map is filled whenever a plugin is constructed, which always happens
     * before appHandle, its only reader, can run.
     */
    private static final Map<String, String> SOURCE_MAP = Maps.newHashMapWithExpectedSize(16);

    {
        SOURCE_MAP.put("0", "3");
        SOURCE_MAP.put("1", "2");
        SOURCE_MAP.put("2", "4");
    }

    private static final DispBatchApplicationService dispBatchApplicationService = ServiceFactory.getService(DispBatchApplicationService.class);
    private static final AppRemAffairsService appRemAffairsService = ServiceFactory.getService(AppRemAffairsService.class);
    private static final CadreProbationBillServiceImpl cadreProbationBillService = ServiceFactory.getService(CadreProbationBillServiceImpl.class);
    private static final DispBatchQueryService dispBatchQueryService = ServiceFactory.getService(DispBatchQueryService.class);
    /**
     * Wait limit handed to DLock.tryLock before the relation handling gives up with an error.
     */
    private static final Long LOCK_TIME_OUT = 60000L;


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs evt) {
        // Requests every field of soecadm_apprem so the handlers' reads of plain fields and nested
        // paths (employee.id, appremper.name, hrperson.id, cadrecategory.id) find values on the
        // data entities.
        evt.getFieldKeys().addAll(EntityFieldUtils.getAllFields("soecadm_apprem"));
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs args) {
        super.beforeExecuteOperationTransaction(args);
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs args) {
        DynamicObject[] dataEntities = args.getDataEntities();
        String operationKey = args.getOperationKey();
        // Only the complete operation acts here, and only the first data entity is used, so an
        // empty entity array would fail with an index error.
        if (HRStringUtils.equals("complete", operationKey)) {
            // 办结时先更新正在进行标识
            APP_REM_REG_APPLICATION_SERVICE.updateAppRemComplete(dataEntities[0]);

            // The first record's register id drives the activity bill update; other records in the
            // batch are not considered.
            Long appRemRegId = dataEntities[0].getLong("appremregid");

            // 更新活动操作状态
            ACTIVITY_BILL_APPLICATION_SERVICE.updateActivityBillOperateStatus(appRemRegId);

        }

    }

    /**
     * Relation handling for affairs type "0". Dates are refreshed before the per-record loop so
     * the appRems and affairs used below carry the dispatch data. Records are processed in array
     * order and each one's register id is collected; distinct then drops repeats, e.g. register
     * ids [7, 7, 9] become [7, 9], so position names and editor records are rebuilt once per
     * register.
     */
    private void affairsTypeNotUpdateHandle(DynamicObject[] dataEntities) {
        List<Long> appRemIdList = Arrays.stream(dataEntities).map(appRem -> appRem.getLong("id"))
                .collect(Collectors.toList());

        log.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.appRemIdList is -> {}", JSONArray.toJSONString(appRemIdList));

        AppRemRegApplicationService appRemRegApplicationService = new AppRemRegApplicationService();
        // Returns the records with effect dates taken from dispatch data; these refreshed objects,
        // not dataEntities, feed the EffectInfo list.
        DynamicObject[] appRems = appRemRegApplicationService.updateEffectDateFromDisp(appRemIdList);

        log.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.appRems.size is -> {}", appRems.length);

        // Returns the affair rows; each data entity must find one of them through match.
        DynamicObject[] affairs = appRemRegApplicationService.updateEffectDateAndDispNoFromDisp(Arrays.asList(dataEntities));

        log.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.affairs.size is -> {}", affairs.length);

        List<EffectInfo> effectInfoList = getEffectInfoList(appRems);

        log.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.effectInfoList is -> {}", JSONArray.toJSONString(effectInfoList));

        appRemRegApplicationService.updateEffectDateInfo(effectInfoList);

        // 获取任免登记单ID集合
        List<Long> appRemRegIdList = Arrays.stream(dataEntities).map(appRem -> {
            // findFirst().get() throws NoSuchElementException when no affair carries this record's
            // id as appointid or rppointid, which aborts the whole handling.
            DynamicObject matchAffair = Arrays.stream(affairs).filter(affair ->
                    match(appRem, affair)).findFirst().get();

            // 根据人员ID、部门ID、任职ID、组织机构ID获取当前人员在相应用的有效任职记录（from HRP）
            Map<String, Long> personInfoMap = getPersonInfoMap(appRem);

            log.info("AppRemCompleteOp.affairsTypeNotUpdateHandle.personInfoMap is -> {}", JSONArray.toJSONString(personInfoMap));

            DynamicObject appRemReg = APP_REM_QUERY_SERVICE.getAppRemRegInfo(appRem.getLong("appremregid"));
            // 任职、免职分别处理
            if ("1".equals(appRem.getString("appremtype"))) {
                this.appHandle(appRem, appRemReg, matchAffair, personInfoMap);
            } else {
                this.remHandle(appRem, matchAffair);
            }
            // 增补信息记录
            this.additionsHandle(appRem, appRemReg, matchAffair, personInfoMap);

            // Probation bills are created only when the record belongs to a dispatch batch and
            // appRemAffairsService confirms it; any exception here is logged with its message and
            // swallowed, so a probation failure does not stop completion.
            try{
                long appremId = appRem.getLong("id");
                log.info("AppRemCompleteOp isNewDate4CadreInfoMan start, appremId{}", appremId);
                long personId = appRem.getDynamicObject("hrperson").getLong("id");

                List<Long> dispAppRemRegIds = dispBatchQueryService.queryDispBatchAppremByAppremId(appremId, personId);
                // An empty id list or a zero appremId skips probation creation.
                if (!dispAppRemRegIds.isEmpty() && appremId != 0){
                    boolean appremAffairsByRemRegId = appRemAffairsService.queryAppremAffairsByRemRegId(dispAppRemRegIds);
                    log.info("AppremPersonChangeEffectCallBack isNewDate4CadreInfoMan start, appremId{}, only one waitEffectBill{}",appremId, appremAffairsByRemRegId);

                    if (appremAffairsByRemRegId) {
                        // Each returned map is turned into one probation bill; an empty list
                        // creates none.
                        List<Map<String, Object>> newDate4CadreInfoMan = dispBatchApplicationService.isNewDate4CadreInfoMan(appremId, false);
                        if (!newDate4CadreInfoMan.isEmpty()){
                            log.info("AppRemCompleteOp isNewDate4CadreInfoMan ing, newDate4CadreInfoMan.size{}", newDate4CadreInfoMan.size());
                            for (Map<String, Object> map : newDate4CadreInfoMan) {
                                // 创建干部试用期单
                                cadreProbationBillService.createCadreProbation(map);
                            }
                            log.info("AppRemCompleteOp isNewDate4CadreInfoMan end");
                        }

                    }

                }

            }catch (Exception exception){
                log.error("AppRemCompleteOp isNewDate4CadreInfoMan is fail,the exception is {}", exception.getMessage());
            }
            AppRemRegService appRemRegService = ServiceFactory.getService(AppRemRegService.class);
            // Applied per record after the relation and probation steps.
            appRemRegService.updateAppRemEffect(appRem);

            return appRem.getLong("appremregid");
        }).distinct().collect(Collectors.toList());

        PersAffairsApplicationService appService = ServiceFactory.getService(PersAffairsApplicationService.class);

        // Called once with all affairs, after every record's relation has been handled.
        appService.personChangeStop(affairs);

        // 任免处理完毕后刷新任免名册的职务名称及职务层次
        Map<Long, Map<String, String>> nameMaps = APP_REM_REG_SERVICE.generatePositionName(appRemRegIdList, true);
        nameMaps.forEach(appRemRecService::updateByAppRemReg);

        // Editor records are saved for the persons of every distinct register handled above.
        List<Person> personList = appointEditorService.genPersonList(new ArrayList<>(appRemRegIdList));
        appEdiRecordApplication.saveOrUpdateAppEdiRecord(personList);
    }

    /**
     * Builds one EffectInfo per record with its effect date, id and register id, in array order;
     * an empty array gives an empty list.
     */
    private List<EffectInfo> getEffectInfoList(DynamicObject[] appRems) {
        return Arrays.stream(appRems).map(appRem -> {
            // 生效开始
            EffectInfo effectInfo = new EffectInfo();
            effectInfo.setEffectDate(appRem.getDate("effectdate"));
            effectInfo.setAppRemId(appRem.getLong("id"));
            effectInfo.setAppRemRegId(appRem.getLong("appremregid"));
            return effectInfo;
        }).collect(Collectors.toList());
    }

    /**
     * A record pairs with an affair through either appointid or rppointid; e.g. record id 100
     * matches an affair whose appointid or rppointid is 100.
     */
    private static boolean match(DynamicObject appRem, DynamicObject affair) {
        return affair.getLong("appointid") == appRem.getLong("id")
                || affair.getLong("rppointid") == appRem.getLong("id");
    }

    /**
     * 根据人员ID、部门ID、任职ID、组织机构ID获取当前人员在相应用的有效任职记录（from HRP）
     *
     * @param appRem
     */
    private Map<String, Long> getPersonInfoMap(DynamicObject appRem) {
        // Looks up the primary employee-position-org relation for the record's employee and copies
        // four ids from it. When the lookup returns null the empty map is returned and callers
        // pass it on unchanged; a key absent from the lookup result is stored as null.
        Map<String, Long> personInfoMap = Maps.newHashMapWithExpectedSize(16);

        Map<String, Object> primaryEmpPosOrgRelMap = AppRemHRPIService.getPrimaryEmpposorgrelWithEmployeeId(appRem.getLong("employee.id"));

        if (primaryEmpPosOrgRelMap == null) {
            log.error("getPrimaryEmpposorgrelWithEmployeeId return is null");
            return personInfoMap;
        }

        personInfoMap.put("person_id", (Long) primaryEmpPosOrgRelMap.get("person_id"));
        personInfoMap.put("depemp_id", (Long) primaryEmpPosOrgRelMap.get("depemp_id"));
        personInfoMap.put("employee_id", (Long) primaryEmpPosOrgRelMap.get("employee_id"));
        personInfoMap.put("cmpemp_id", (Long) primaryEmpPosOrgRelMap.get("cmpemp_id"));

        return personInfoMap;
    }

    /**
     * 增补信息记录
     * @param appRem
     * @param appRemReg
     * @param affair
     * @param personInfoMap
     */
    private void additionsHandle(DynamicObject appRem, DynamicObject appRemReg, DynamicObject affair,
                                 Map<String, Long> personInfoMap){
        // 是否增补信息记录（从任免登记单中获取，字段名“是否增补信息记录”）
        if (appRemReg.getBoolean("isaddrecord")) {
            // The Boolean result is forwarded as isUpdate to the consumer call, together with the
            // fixed code "10" and the affair id.
            Boolean isUpdate = appRemApplicationService.updateEmployeeLatestCadre(appRem.getLong("appremper.employee.id")
                    , appRem.getLong("hrperson.id"));

            // A failure of the consumer call is logged and swallowed, so the completion continues.
            try{
                innerCoordinateApplicationService.cadmAppRemCadreConsumerApi(affair.getLong("id"),
                        "10", isUpdate, personInfoMap);

            }catch (Exception e){
                log.error("innerCoordinateApplicationService.cadmAppRemCadreConsumerApi error", e);
            }


        }
    }

    /**
     * 免职处理
     */
    private void remHandle(DynamicObject appRem, DynamicObject affair) {
        log.info("AppRemCompleteOp.remHandle.appRemId is -> {}", appRem.getLong("id"));
        // The relation for empposorgrelid must exist; a null result throws a NullPointerException
        // at the next line. The removal type, dispatch number, reason group and date are copied
        // from the affair's r-prefixed fields before either service call, so both branches receive
        // them.
        DynamicObject appRemRel = AppRemHRPIService.selectAppRemRel(appRem.getLong("empposorgrelid"));
        log.info("AppRemCompleteOp.appHandle.appRemRelId is -> {}", appRemRel.getLong("id"));
        appRemRel.set("dismisstype", affair.get("rappointtype"));
        appRemRel.set("dismissdispatchnymber", affair.get("rdispbatchnum"));
        appRemRel.set("apptreasonggroup", affair.get("rapptreasongroup"));
        appRemRel.set("dismissdate", affair.get("reffectdate"));

        // For businessstatus "2" the relation is only updated from the affair; any other status,
        // including null, sends it to disableAppointRemoveRel with a null second argument.
        if ("2".equals(appRemRel.getString("businessstatus"))) {
            // 已经失效了
            log.info("AppRemCompleteOp.appHandle.appRemRelId is lose effectiveness");
            appRemApplicationService.updateAppointRemoveRelWithOnAppRem(affair, appRemRel);
        } else {
            log.info("AppRemCompleteOp.appHandle.appRemRelId is efficiently");
            appRemApplicationService.disableAppointRemoveRel(new DynamicObject[]{appRemRel}, null);
        }
    }

    /**
     * 任职处理
     */
    private void appHandle(DynamicObject appRem, DynamicObject appRemReg
            , DynamicObject affair, Map<String, Long> personInfoMap) {
        log.info("AppRemCompleteOp.appHandle.appRemId is -> {}", appRem.getLong("id"));

        // 原empposorgrelid
        long empPosOrgRelId = appRem.getLong("empposorgrelid");

        DynamicObject appRemRel = null;

        // A zero empposorgrelid means the record has no original relation, so the lookup is
        // skipped and appRemRel stays null.
        if (0L != empPosOrgRelId) {
            // 查询有效的任免信息
            appRemRel = AppRemHRPIService.selectEffectAppRemRel(appRem.getLong("empposorgrelid"));
        }

        // Both conditions must hold to update; a zero id or a lookup that finds no effective
        // relation falls to the create branch.
        if ((0L != empPosOrgRelId) && !Objects.isNull(appRemRel)) {
            // 有原empposorgrelid， 且找到人员任免信息数据记录
            log.info("AppRemCompleteOp.appHandle.appRemRelId is -> {}", appRemRel.getLong("id"));
            // The consumer call after this update gets SOURCE_MAP of the register's appremtype as
            // source, e.g. register type "1" sends "2"; it is not wrapped in a try, so its
            // exceptions propagate.
            appRemApplicationService.updateAppointRemoveRelWithOnAppRem(affair, appRemRel);

            // 联通干部关注
            innerCoordinateApplicationService.cadmAppRemBakCadreConsumerApi(affair.getLong("id"),
                    SOURCE_MAP.get(appRemReg.getString("appremtype")), personInfoMap,
                    appRem.getLong("cadrecategory.id"));

        } else {
            // 没有原empposorgrelid
            // 是否增补信息记录（从任免登记单中获取，字段名“是否增补信息记录”）
            log.info("AppRemCompleteOp.appHandle.appRemRels isEmpty");
            if (appRemReg.getBoolean("isaddrecord")) {
                empPosOrgRelId = appRem.getLong("empposorgrelid");
            }
            // Creates the relation with empPosOrgRelId, which is zero when the record had no
            // original relation.
            appRemApplicationService.createAppointRemoveRelWithAppRem(affair, empPosOrgRelId
            );

            // 联通干部关注
            if (appRemReg.getBoolean("isaddrecord")) {
                // Without isaddrecord no cadre-attention call is made for a newly created
                // relation.
                innerCoordinateApplicationService.cadmAppRemBakCadreConsumerApi(affair.getLong("id"),
                        SOURCE_MAP.get(appRemReg.getString("appremtype")), personInfoMap,
                        appRem.getLong("cadrecategory.id"));
            }

        }

    }

    /**
     * 事务类型是更新时，任免信息走附属环节
     * @param dataEntities
     */
    private void affairsTypeUpdateHandle(DynamicObject[] dataEntities) {
        // 是更新走附属环节
        AppRemCollApplicationService service = ServiceFactory.getService(
                AppRemCollApplicationServiceImpl.class);

        // 初始化任免名册
        service.initAppRemColl(dataEntities);
    }


    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs afterOperationArgs) {
        DynamicObject[] dataEntities = afterOperationArgs.getDataEntities();
        // The register is marked complete from the first entity before any branch, for every
        // operation key and source.
        APP_REM_REG_APPLICATION_SERVICE.updateAppRemRegComplete(dataEntities[0]);
        DynamicObject appRem = dataEntities[0];
        // The branch is chosen by the first entity's persource; other entities in the batch follow
        // the same branch whatever their own persource.
        String persource = appRem.getString("persource");
        // Imported records skip the operation-key and affairs-type checks: they get a candidate
        // entry, refreshed effect dates and an effect update.
        if (HRStringUtils.equals(persource, "1")) {
            //导入的数据，需要保存到单个人员的导入考察名单
            saveoutor(appRem);

            syncEffectDate(dataEntities);

            APP_REM_REG_SERVICE.updateAppRemEffect(appRem);

        } else {
            String operationKey = afterOperationArgs.getOperationKey();
            if (HRStringUtils.equals("complete", operationKey)) {
                // affairstype "0" runs the locked relation handling; any other value, including
                // null, only initialises the roster via affairsTypeUpdateHandle with all entities.
                String affairsType = dataEntities[0].getString("affairstype");
                log.info("AppRemCompleteOp.afterExecuteOperationTransaction.affairsType is -> {}", affairsType);
                if ("0".equals(affairsType)) {
                    Long appRemRegId = dataEntities[0].getLong("appremregid");
                    log.info("AppRemCompleteOp.afterExecuteOperationTransaction.appRemRegId is -> {}", appRemRegId);
                    // Locks on the register id so two completions of the same register do not run
                    // the handlers at once. If the lock is not won within the timeout, the
                    // operation fails with a message instead of skipping the handling.
                    try (DLock lock = DLock.create(String.valueOf(appRemRegId))) {
                        // The lock key is the register id as a string, so batches on different
                        // registers do not block each other; try-with-resources closes the lock on
                        // every exit.
                        if (lock.tryLock(LOCK_TIME_OUT)) {
                            this.affairsTypeNotUpdateHandle(dataEntities);
                        } else {
                            throw new KDBizException(ResManager.loadKDString("任免登记正在被其他操作处理，任免关系未处理，请稍后重试。",
                                    "AppRemCompleteOp_0", "sihc-soecadm-opplugin"));
                        }
                    } catch (Exception exp) {
                        // Every failure, including the timeout message, is logged and rethrown so
                        // the operation reports it.
                        log.error("AppRemCompleteOp.afterExecuteOperationTransaction error -> ", exp);
                        throw exp;
                    }
                } else {
                    this.affairsTypeUpdateHandle(dataEntities);
                }
            }
        }
    }

    /**
     * Refreshes effect dates from dispatch data and writes one EffectInfo per refreshed record,
     * without the affair and dispatch-number step of the relation handling.
     */
    private void syncEffectDate(DynamicObject[] dataEntities) {
        List<Long> appRemIdList = Arrays.stream(dataEntities).map(appRem -> appRem.getLong("id"))
                .collect(Collectors.toList());

        log.info("AppRemCompleteOp.syncEffectDate.appRemIdList is -> {}", JSONArray.toJSONString(appRemIdList));

        AppRemRegApplicationService appRemRegApplicationService = new AppRemRegApplicationService();
        DynamicObject[] appRems = appRemRegApplicationService.updateEffectDateFromDisp(appRemIdList);

        log.info("AppRemCompleteOp.syncEffectDate.appRems.size is -> {}", appRems.length);

        List<EffectInfo> effectInfoList = getEffectInfoList(appRems);

        log.info("AppRemCompleteOp.syncEffectDate.effectInfoList is -> {}", JSONArray.toJSONString(effectInfoList));

        appRemRegApplicationService.updateEffectDateInfo(effectInfoList);
    }


    private void saveoutor(DynamicObject appRem) {
        HRBaseServiceHelper hrBaseServiceHelper = new HRBaseServiceHelper("hcf_candidate");
        Long appremregid = appRem.getLong("appremregid");
        //该任免登记单已在导入考察名单中存在时不再重复创建
        QFilter qFilter = new QFilter("appfileid", "=", appremregid);
        DynamicObject dynamicObject = hrBaseServiceHelper.queryOne(new QFilter[]{qFilter});
        if (!HRObjectUtils.isEmpty(dynamicObject)) {
            return;
        }
        DynamicObject appRemRegInfo = APPREM_QUERY_SERVICE.getAppRemRegInfo(appremregid);
        String billno = appRemRegInfo.getString("billno");
        DynamicObject candidateObj = CommonRepository.createDynamicObject("hcf_candidate");
        // 获取id
        Long candidateId = ORM.create().genLongId("hcf_candidate");
        candidateObj.set("id", candidateId);
        candidateObj.set("name", appRem.get("appremper.name"));
        candidateObj.set("number", billno);
        candidateObj.set("entrynumber", billno);
        candidateObj.set("appfileid", appremregid);
        // The candidate is written before the attached rows that point to it through candidateId.
        AttachedTabServiceHelper.executeHisUpdate(new DynamicObject[]{candidateObj});

        // Personal data for the attached rows comes from the soecs_appremperson record, not from
        // the register.
        DynamicObject appRemPerson = CommonRepository.selectById(appRem.getLong("appremper.id"), "soecs_appremperson");
        //保存 hcf_canbaseinfo
        List<DynamicObject> canbaseinfos = new ArrayList<>();
        DynamicObject canbaseinfo = CommonRepository.createDynamicObject("hcf_canbaseinfo");
        canbaseinfo.set("candidate", candidateId);
        canbaseinfo.set("name", appRemPerson.get("name"));
        canbaseinfo.set("gender", appRemPerson.get("gender"));
        // Field names differ between the tables: nation goes to folk, birthyear to birthday,
        // telephone to phone and higedu to educationid.
        canbaseinfo.set("folk", appRemPerson.get("nation"));
        canbaseinfo.set("age", appRemPerson.get("age"));
        canbaseinfo.set("birthday", appRemPerson.get("birthyear"));
        canbaseinfos.add(canbaseinfo);

        //保存 hcf_cancontactinfo
        List<DynamicObject> cancontactinfos = new ArrayList<>();
        DynamicObject cancontactinfo = CommonRepository.createDynamicObject("hcf_cancontactinfo");
        cancontactinfo.set("candidate", candidateId);
        cancontactinfo.set("phone", appRemPerson.get("telephone"));
        cancontactinfos.add(cancontactinfo);

        //保存 hcf_caneduexp
        List<DynamicObject> caneduexps = new ArrayList<>();
        DynamicObject caneduexp = CommonRepository.createDynamicObject("hcf_caneduexp");
        caneduexp.set("candidate", candidateId);
        caneduexp.set("educationid", appRemPerson.get("higedu"));
        // The single education row is marked as the highest degree.
        caneduexp.set("ishighestdegree", Boolean.TRUE);
        caneduexps.add(caneduexp);

        //保存附属表
        AttachedTabServiceHelper.updateAttachedTab(canbaseinfos.toArray(new DynamicObject[canbaseinfos.size()]));
        AttachedTabServiceHelper.updateAttachedTab(cancontactinfos.toArray(new DynamicObject[cancontactinfos.size()]));
        AttachedTabServiceHelper.updateAttachedTab(caneduexps.toArray(new DynamicObject[caneduexps.size()]));
    }

}
