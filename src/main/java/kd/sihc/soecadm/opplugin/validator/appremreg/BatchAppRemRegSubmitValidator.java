/*
 * Checks a batch appointment and removal registration bill when it is submitted, and records each
 * problem as a localized error against the bill's first data entity. The checks run in phases.
 * First a cached-timestamp throttle, then cross-validation of the employees, then per-entry field,
 * range and grade checks with matching of removal entries, then a lookup of live removal
 * relations, and last, only if nothing has failed, per-employee grouping rules. The phases share
 * state: checkRemJobInfo writes rempposorgrelid, rdepemp and apostpattern onto removal entries,
 * and the later phases read rempposorgrelid, so the phase order matters. Each helper adds its own
 * message and returns whether the entry passed.
 */
package kd.sihc.soecadm.opplugin.validator.appremreg;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.cache.AppCache;
import kd.bos.entity.cache.IAppCache;
import kd.hr.hbp.common.model.DimValueResult;
import kd.hr.hbp.common.util.HRJSONUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.sihc.soecadm.business.application.external.AppRemHRPIService;
import kd.sihc.soecadm.business.application.external.AuthorityExternalService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegOperateService;
import kd.sihc.soecadm.business.domain.appremreg.service.AuthorityDomainService;
import kd.sihc.soecadm.business.domain.appremreg.service.JobSelectDomainService;
import kd.sihc.soecadm.business.domain.appremreg.service.PersonDomainService;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateMsg;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateResDto;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.constants.BatchAppRemConstants;

import org.apache.commons.lang.StringUtils;

/**
 * 批量任免登记单-提交-校验
 */
public class BatchAppRemRegSubmitValidator extends HRDataBaseValidator implements BatchAppRemConstants {

    /**
     * Obtained once when the class loads and shared by every validator instance; it supplies the
     * cross-validation used before any per-entry check.
     */
    private static final AppRemRegOperateService APP_REM_REG_OPERATE_SERVICE = ServiceFactory.getService(AppRemRegOperateService.class);

    @Override
    public void validate() {
        // The base validation runs first, so its messages come before this class's checks in the
        // same result.
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // Only the first data entity is examined, and every message below is attached to it, so
        // the bill is treated as a single submission.
        DynamicObject dataEntity = dataEntities[0].getDataEntity();

        //非重复提交
        IAppCache appCache = AppCache.get("soecadm_batchapprem");
        // Reads a submit timestamp stored in the app cache under the entity key plus the bill id.
        // Nothing in this class writes it.
        Date opdate = appCache.get("soecadm_batchapprem" + dataEntity.getLong("id"), Date.class);
        if (opdate != null) {
            long time = opdate.getTime();
            long nowTime = new Date().getTime();
            // 300000 ms is five minutes. For example, a stored time of 10:00:00 and a current time
            // of 10:03:00 give 180000 < 300000, so the submit is refused and no further check
            // runs. At 10:05:01 the difference is 301000 and validation proceeds.
            if ((nowTime - time) < 300000) {
                this.addErrorMessage(dataEntities[0],
                        ResManager.loadKDString("操作太频繁，请五分钟后再试。", "BatchAppRemRegSubmitValidator_31", "sihc-soecadm-opplugin", new Object[0]));
                return;
            }
        }

        DynamicObjectCollection entrys = dataEntity.getDynamicObjectCollection("apprementry");
        // 校验下任免人员信息录入
        if (entrys.isEmpty()) {
            // Validation does not stop here. With no entries, every later stream and loop is
            // empty, so this is the only entry-related message.
            this.addErrorMessage(dataEntities[0],
                    ResManager.loadKDString("请填写任免人员信息。", "BatchAppRemRegSubmitValidator_11", "sihc-soecadm-opplugin", new Object[0]));
        }

        // Entries whose submitstatus is "B" are excluded from every later check. Only the
        // remaining entries are validated, matched and counted.
        List<DynamicObject> apprementry = entrys.stream().filter(entry -> !"B".equals(entry.getString("submitstatus"))).collect(Collectors.toList());
        // A set, so each employee appears once even when they have several entries. This matters
        // for the map below and for the per-employee grouping at the end.
        Set<Long> employeeIds = apprementry.stream().map(item -> item.getLong("employee.id")).collect(Collectors.toSet());
        // Unlike employeeIds, this list keeps one element per entry, so an employee with three
        // entries is passed three times to crossValidates.
        List<DynamicObject> employees = apprementry.stream().map(item -> item.getDynamicObject("employee")).collect(Collectors.toList());
        // 根据人员id获取业务状态有效的任职经历
        Map<Long,DynamicObject[]>  empposrelMap = employeeIds.stream().collect(Collectors.toMap(obj -> obj, obj-> AppRemHRPIService.getValidBusinessStatusEmpOrgRel(obj)));
        // The result is one DTO per checked item, each carrying typed messages. Only messages of
        // type ERROR block the submit below.
        List<CrossValidateResDto> crossValidateResDtos =  APP_REM_REG_OPERATE_SERVICE.crossValidates(employees);

        //校验是否可以提交
        if (!crossValidateResDtos.isEmpty()){
            // The flag lets every ERROR message from every DTO be reported together before
            // returning, instead of stopping at the first one. Non-error messages are ignored
            // here.
            boolean tag = false;
            for (CrossValidateResDto crossValidateResDto : crossValidateResDtos) {
                List<CrossValidateMsg> msgs = crossValidateResDto.getMsgs();
                for (CrossValidateMsg crossValidateMsg : msgs) {
                    if (CrossValidateMsg.ERROR.equals(crossValidateMsg.getMsgType())) {
                        this.addErrorMessage(dataEntities[0], crossValidateMsg.getMsgInfo());
                        tag = true;
                    }
                }
            }
            if (tag){
                return;
            }
        }
        // 获取当前用户在任免登记上有权限的行政组织
        List<Long> userAdminOrg = AuthorityDomainService.getUserAdminOrg(RequestContext.get().getCurrUserId(),
                "soecadm", "soecadm_appremreg", "47150e89000000ac");
        // Per-entry phase. Any break below ends the loop, so entries after the failing one are not
        // checked in this phase, but the removal-relation phase and the final return check still
        // run.
        for (DynamicObject object : apprementry) {
            DynamicObject employee = object.getDynamicObject("employee");
            String personName = employee.getString("person.name");
            String personNum = employee.getString("person.number");
            // Builds a "name (number):" prefix so that every message identifies the person it
            // concerns.
            String prefixMessage = personName + "（" + personNum + "）：";
            String aPostPattern = object.getString("apostpattern");
            String stPositionNum = object.getString("stposition.number");
            String positionNum = object.getString("position.number");
            String jobNum = object.getString("job.number");
            String posTypeNum = object.getString("postype.number");
            String isMainPost = object.getString("ismainpost");

            // 0-标准岗位 1-岗位  2-职位
            // 必填项的检查
            mustInputCheck(object, prefixMessage, dataEntities);
            // 任职信息检查
            if ("0".equals(aPostPattern) && null == stPositionNum) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请填写“标准岗位”。",
                        "BatchAppRemRegSubmitValidator_0", "sihc-soecadm-opplugin", new Object[0]));
                break;
            }
            if ("1".equals(aPostPattern) && null == positionNum) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请填写“岗位”。",
                        "BatchAppRemRegSubmitValidator_1", "sihc-soecadm-opplugin", new Object[0]));
                break;
            }
            if ("2".equals(aPostPattern) && null == jobNum) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请填写“职位”。",
                        "BatchAppRemRegSubmitValidator_2", "sihc-soecadm-opplugin", new Object[0]));
                break;
            }
            // An entry whose post type is numbered 1020_S may not be marked as the main post
            // ("1"). Per the message, only full-time posts can be appointed as main.
            if ("1020_S".equals(posTypeNum) && "1".equals(isMainPost)) {
                this.addErrorMessage(dataEntities[0],
                        prefixMessage + ResManager.loadKDString("仅全职任职支持主任职任命。", "BatchAppRemRegSubmitValidator_3",
                                "sihc-soecadm-opplugin", new Object[0]));
                break;
            }

            //范围检查
            if (!checkRange(object, userAdminOrg, prefixMessage, dataEntities)) {
                break;
            }

            //根据任职模式获取职等、职级
            String postpattern = object.getString("apostpattern");
            // The reference matching the pattern becomes the source of the allowed grade and level
            // ranges. An empty or unknown pattern leaves it null, and that null is passed to both
            // range lookups.
            DynamicObject position = null;
            if ("2".equals(postpattern)) {
                position = object.getDynamicObject("job");
            } else if ("1".equals(postpattern)) {
                position = object.getDynamicObject("position");
            } else if ("0".equals(postpattern)) {
                position = object.getDynamicObject("stposition");
            }
            List<Long> jobGradeF7Range = JobSelectDomainService.getJobGradeF7Range(postpattern, position);
            List<Long> jobLevelF7Range = JobSelectDomainService.getJobLevelF7Range(postpattern, position);
            long jobgradeId = object.getLong("jobgrade.id");
            long joblevelId = object.getLong("joblevel.id");
            // An id of 0 means the grade was not filled in, so it is not range-checked. A filled
            // grade must appear in the list computed for this pattern and reference. The same rule
            // applies to the level below. Neither failure ends the loop.
            if (0 != jobgradeId && !jobGradeF7Range.contains(jobgradeId)) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职等”不在可选范围内。", "BatchAppRemRegSubmitValidator_9", "sihc-soecadm-opplugin", new Object[0]));
            }
            if (0 != joblevelId && !jobLevelF7Range.contains(joblevelId)) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职级”不在可选范围内。", "BatchAppRemRegSubmitValidator_10", "sihc-soecadm-opplugin", new Object[0]));
            }

            // 拟免职岗位信息检查
            if (!checkRemJobInfo(object, empposrelMap, employee, dataEntities)) {
                break;
            }
        }

        // 拟免职信息是否存在生效的任免经历检查
        List<Long> empposrelIds = apprementry.stream().filter(entry-> "2".equals(entry.getString("appremtype")))
                .map(entry -> entry.getLong("rempposorgrelid")).collect(Collectors.toList());
        // Only removal entries (appremtype "2") are looked up. Entries with no match keep a
        // rempposorgrelid of 0 and are skipped in the loop below.
        DynamicObject[] appRemRels = AppRemHRPIService.getAppRemRelByEmpposrelIds(empposrelIds);
        // Relation ids that still have a live appointment/removal record. A removal entry whose
        // matched id is absent from this list is reported below.
        List<Long> existIds = Arrays.stream(appRemRels).map(rel -> rel.getLong("empposrel.id")).collect(Collectors.toList());
        // Lets a matched removal entry take the cadre category from its record. Keyed by the same
        // relation id as existIds.
        Map<Long, DynamicObject> appRemRelMap = Arrays.stream(appRemRels).collect(Collectors.toMap(rel -> rel.getLong("empposrel.id"), rel -> rel));
        for (DynamicObject object : apprementry){
            DynamicObject employee = object.getDynamicObject("employee");
            String personName = employee.getString("person.name");
            String personNum = employee.getString("person.number");
            String prefixMessage = personName + "（" + personNum + "）：";

            long empposrelId = object.getLong("rempposorgrelid");
            // The two branches are mutually exclusive on whether the id exists. For example, an
            // entry with rempposorgrelid 5001 gets an error if no record has empposrel.id 5001;
            // otherwise it takes that record's cadrecat.
            if("2".equals(object.getString("appremtype")) && 0 != empposrelId && !existIds.contains(empposrelId)){
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("拟免职信息不存在生效的任免经历，请核实数据。", "BatchAppRemRegSubmitValidator_29", "sihc-soecadm-opplugin", new Object[0]));
            }else if("2".equals(object.getString("appremtype")) && 0 != empposrelId && existIds.contains(empposrelId)){
                // 存在生效的任免经历时，带入其干部类别
                object.set("cadrecategory", appRemRelMap.get(empposrelId).get("cadrecat"));
            }
        }

        // 有任何校验错误则直接返回
        if (!getValidateResult().isSuccess()) {
            return;
        }

        // Grouping phase. Each distinct employee's unsubmitted entries are gathered and checked
        // together. The else-if chain reports at most one grouping message per employee.
        for (Long employeeId : employeeIds) {
            List<DynamicObject> employeeEntry = apprementry.stream()
                    .filter(entry -> employeeId.equals(entry.getLong("employee.id"))).collect(Collectors.toList());
            // The group is never empty, because every id in employeeIds came from at least one
            // entry in apprementry.
            DynamicObject employee = employeeEntry.get(0).getDynamicObject("employee");
            String personName = employee.getString("person.name");
            String personNum = employee.getString("person.number");
            String prefixMessage = personName + "（" + personNum + "）：";

            Set<String> apprembatch = employeeEntry.stream().map(entry -> entry.getString("apprembatch")).collect(Collectors.toSet());
            // All of an employee's entries must share one batch value. For example, entries with
            // batches "A" and "B" give a set of size 2 and an error. A null batch counts as a
            // distinct value too.
            if (apprembatch.size() > 1) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请确认有且仅有一个“任免批次”。", "BatchAppRemRegSubmitValidator_5", "sihc-soecadm-opplugin", new Object[0]));
            } else {
                // appCount counts main-post appointments. methodZeroAppCount counts appointments
                // whose method is "0". appEntryCount counts all appointments. remCount counts
                // main-post removals.
                long appCount = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1") &&
                        HRStringUtils.equals(entry.getString("ismainpost"), "1")).count();
                long methodZeroAppCount = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1") &&
                        HRStringUtils.equals(entry.getString("appremmethod"), "0")).count();
                long appEntryCount = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1")).count();
                long remCount = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "2") &&
                        HRStringUtils.equals(entry.getString("ismainpost"), "1")).count();
                // 拟免主任职且存在任职分录（无任免方式为0的分录）时，须至少有一个主任职
                if (methodZeroAppCount == 0 && remCount == 1 && appCount == 0 && appEntryCount > 0) {
                    // Example: one main-post removal (remCount 1) and two appointments, both with
                    // method "1" and not main (appCount 0, appEntryCount 2, methodZeroAppCount 0).
                    // The person would lose a main post without gaining one, so this error is
                    // raised.
                    this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("请至少选择一个主任职。", "BatchAppRemRegSubmitValidator_28", "sihc-soecadm-opplugin", new Object[0]));
                } else if (appCount > 1 || (appCount > 0 && (appCount - remCount) < 0)) {// 任职中主任职个数不能大于1
                    // Example: two main-post appointments give appCount 2, which is an error. One
                    // main-post appointment with two main-post removals gives 1 - 2 = -1 < 0,
                    // which is also an error. Zero main-post appointments skip the second test.
                    this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("只能有一个主任职。", "BatchAppRemRegSubmitValidator_6", "sihc-soecadm-opplugin", new Object[0]));
                } else if (!checkAppJob(employeeEntry, dataEntities)) {
                    this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("同一部门下“岗位”/“标准岗位”/“职位”重复。", "BatchAppRemRegSubmitValidator_8", "sihc-soecadm-opplugin", new Object[0]));
                } else {
                    // 多条拟免任职信息去重判断
                    long remEntryCount  = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "2")).count();
                    Set<Long> remEmpposIds = employeeEntry.stream().filter(entry-> "2".equals(entry.getString("appremtype")))
                            .map(entry -> entry.getLong("rempposorgrelid")).collect(Collectors.toSet());
                    if (remEmpposIds.size() != remEntryCount){
                        this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("存在多条重复的拟免职信息，请调整。", "BatchAppRemRegSubmitValidator_30", "sihc-soecadm-opplugin", new Object[0]));
                    }
                }
            }
        }
    }

    /**
     * Builds one message listing every blank required field and returns true when it adds that
     * message. For an appointment ("1"), the change type is checked first. If it is blank, nothing
     * else is listed. Otherwise the method is checked, and if it is also blank, nothing else is
     * listed. Any other type only needs the removal appointment type.
     */
    private boolean mustInputCheck(DynamicObject entry, String prefixMessage, ExtendedDataEntity[] dataEntities){
        String appRemType = entry.getString("appremtype");
        // The separator is a localized string, so the joined field list follows the active
        // language.
        StringJoiner pleaseFill = new StringJoiner(ResManager.loadKDString("、", "BatchAppRemRegSubmitValidator_15", "sihc-soecadm-opplugin", new Object[0]));
        if (HRStringUtils.equals(appRemType, "1")) {
            if (HRObjectUtils.isEmpty(entry.get("positionchangetype"))) {
                pleaseFill.add(ResManager.loadKDString("“调动类型”", "BatchAppRemRegSubmitValidator_16", "sihc-soecadm-opplugin", new Object[0]));
            } else if (HRObjectUtils.isEmpty(entry.get("appremmethod"))) {
                pleaseFill.add(ResManager.loadKDString("“任免方式”", "BatchAppRemRegSubmitValidator_17", "sihc-soecadm-opplugin", new Object[0]));
            } else {
                String appRemMethod = entry.getString("appremmethod");
                // The posting fields (pattern, company, department, post type, main-post flag) are
                // only required when the method is "1". Cadre category and the appointment type
                // are required for any filled method.
                if (HRStringUtils.equals(appRemMethod, "1")) {
                    if (HRObjectUtils.isEmpty(entry.get("apostpattern"))) {
                        pleaseFill.add(ResManager.loadKDString("“任岗模式”", "BatchAppRemRegSubmitValidator_18", "sihc-soecadm-opplugin", new Object[0]));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("company"))) {
                        pleaseFill.add(ResManager.loadKDString("“公司”", "BatchAppRemRegSubmitValidator_19", "sihc-soecadm-opplugin", new Object[0]));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("adminorg"))) {
                        pleaseFill.add(ResManager.loadKDString("“部门”", "BatchAppRemRegSubmitValidator_20", "sihc-soecadm-opplugin", new Object[0]));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("postype"))) {
                        pleaseFill.add(ResManager.loadKDString("“任职类型”", "BatchAppRemRegSubmitValidator_22", "sihc-soecadm-opplugin", new Object[0]));
                    }
                    if (HRObjectUtils.isEmpty(entry.get("ismainpost"))) {
                        pleaseFill.add(ResManager.loadKDString("“是否主任职”", "BatchAppRemRegSubmitValidator_23", "sihc-soecadm-opplugin", new Object[0]));
                    }
                }
                if (HRObjectUtils.isEmpty(entry.get("cadrecategory"))) {
                    pleaseFill.add(ResManager.loadKDString("“干部类别”", "BatchAppRemRegSubmitValidator_21", "sihc-soecadm-opplugin", new Object[0]));
                }
                if (HRObjectUtils.isEmpty(entry.get("aappointtype"))){
                    pleaseFill.add(ResManager.loadKDString("“拟任职任免类型”", "BatchAppRemRegSubmitValidator_24", "sihc-soecadm-opplugin", new Object[0]));
                }
            }
        } else {
            if (HRObjectUtils.isEmpty(entry.get("rappointtype"))){
                pleaseFill.add(ResManager.loadKDString("“拟免职任免类型”", "BatchAppRemRegSubmitValidator_25", "sihc-soecadm-opplugin", new Object[0]));
            }
        }
        // A StringJoiner with no prefix or suffix renders as empty when nothing was added. For
        // example, blank company and department give prefix + "please fill" + company + separator
        // + department + full stop.
        if (!StringUtils.isEmpty(pleaseFill.toString())) {
            StringBuilder errorMessage = new StringBuilder();
            errorMessage.append(prefixMessage);
            errorMessage.append(ResManager.loadKDString("请填写", "BatchAppRemRegSubmitValidator_26", "sihc-soecadm-opplugin", new Object[0]));
            errorMessage.append(pleaseFill);
            errorMessage.append(ResManager.loadKDString("。", "BatchAppRemRegSubmitValidator_27", "sihc-soecadm-opplugin", new Object[0]));
            this.addErrorMessage(dataEntities[0], errorMessage.toString());
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检查任职岗位是否唯一
     *
     * @param employeeEntry 任免分录
     * @param dataEntities  错误将输出的数据
     * @return true or false
     */
    private boolean checkAppJob(List<DynamicObject> employeeEntry, ExtendedDataEntity[] dataEntities) {
        // Returns false on the first appointment entry whose posting key repeats an earlier one,
        // and true otherwise. Removal entries are not considered.
        boolean tag = true;//默认校验通过
        List<DynamicObject> appEntry = employeeEntry.stream().filter(entry -> HRStringUtils.equals(entry.getString("appremtype"), "1")).collect(Collectors.toList());
        List<String> jobKeys = Lists.newArrayListWithCapacity(16);
        for (DynamicObject entry : appEntry) {
            StringBuilder stringBuilder = new StringBuilder();
            long companyId = entry.getLong("company.id");
            long adminorgId = entry.getLong("adminorg.id");
            String apostpattern = entry.getString("apostpattern");
            // The key is the company id, department id and pattern appended directly, followed by
            // the id of the reference for that pattern. For example, company 10, department 20,
            // pattern "1" and position 30 give "1020130". An unknown pattern adds no id.
            stringBuilder.append(companyId).append(adminorgId).append(apostpattern);
            if ("1".equals(apostpattern)) {
                stringBuilder.append(entry.getLong("position.id"));
            } else if ("0".equals(apostpattern)) {
                stringBuilder.append(entry.getLong("stposition.id"));
            } else if ("2".equals(apostpattern)) {
                stringBuilder.append(entry.getLong("job.id"));
            }
            String jobKey = stringBuilder.toString();
            // A linear search in a list. Adequate for the few entries one employee has in a single
            // bill.
            if (jobKeys.contains(jobKey)) {
                tag = false;
                break;
            } else {
                jobKeys.add(jobKey);
            }
        }
        return tag;
    }

    /**
     * 范围检查
     * @param entry 任免人员任职信息
     * @param userAdminOrg 权限所属范围
     * @param prefixMessage 错误消息前缀
     * @param dataEntities 错误将输出的数据
     * @return boolean
     */
    private boolean checkRange(DynamicObject entry, List<Long> userAdminOrg, String prefixMessage, ExtendedDataEntity[] dataEntities) {
        //拟免职不检查部门岗位等范围
        if (HRStringUtils.equals(entry.getString("appremtype"), "2")) return true;

        Long adminOrgId = entry.getLong("adminorg.id");
        Long companyId = entry.getLong("company.id");
        // 部门或公司id为0时不检查范围
        if (0 == adminOrgId || 0 == companyId) {
            return true;
        }
        // Each failed check returns right after its message, so at most one range message is added
        // per entry, in this order: company, department, department's company, position, standard
        // position, job.
        if (!userAdminOrg.contains(companyId)) {
            this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“公司”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_12", "sihc-soecadm-opplugin", new Object[0]));
            return false;
        }
        if (!userAdminOrg.contains(adminOrgId)) {
            this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“部门”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_13", "sihc-soecadm-opplugin", new Object[0]));
            return false;
        }

        DynamicObject adminorg = entry.getDynamicObject("adminorg");
        long orgCompanyId = adminorg.getLong("company.id");
        // companyId is boxed, and the primitive orgCompanyId is autoboxed to a Long for equals, so
        // the comparison is by value. The chosen department must belong to the chosen company.
        if (!companyId.equals(orgCompanyId)) {
            this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“部门”不在可选范围内。",
                    "BatchAppRemRegSubmitValidator_13", "sihc-soecadm-opplugin", new Object[0]));
            return false;
        }
        // Each non-null reference is checked whatever the posting pattern is. A position must sit
        // directly under the chosen department.
        DynamicObject position = entry.getDynamicObject("position");
        if (position != null) {
            if (!adminOrgId.equals(position.getLong("adminorg.id"))) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“岗位”不在可选范围内。", "BatchAppRemRegSubmitValidator_14", "sihc-soecadm-opplugin", new Object[0]));
                return false;
            }
        }
        DynamicObject stPosition = entry.getDynamicObject("stposition");
        if (stPosition != null) {
            // A standard position must be in the list returned for the chosen department.
            List<Long> standardPositionIds = PersonDomainService.getStandardPositionIds(adminOrgId);
            if (!standardPositionIds.contains(stPosition.getLong("id"))) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“标准岗位”不在可选范围内。", "BatchAppRemRegSubmitValidator_14", "sihc-soecadm-opplugin", new Object[0]));
                return false;
            }
        }
        DynamicObject job = entry.getDynamicObject("job");
        if (job != null) {
            // Fetches the user's permitted values for the given authority dimension on the
            // registration entity. A null result is treated as no permission.
            DimValueResult dimValueResult = AuthorityExternalService.getDimValueResult("3CUZVOXOG9E8",
                    "soecadm_appremreg");
            if(dimValueResult == null) {
                this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职位”不在可选范围内。", "BatchAppRemRegSubmitValidator_32", "sihc-soecadm-opplugin", new Object[0]));
                return false;
            }
            // isAll means every value is allowed. Otherwise each permitted value is converted to a
            // long id, and the job's use organization must be one of them.
            if (!dimValueResult.isAll()){
                List<Long> ids= Lists.newArrayListWithExpectedSize(dimValueResult.getDimValueIds().size());
                dimValueResult.getDimValueIds().forEach(item -> ids.add(HRJSONUtils.getLongValOfCustomParam(item)));
                long useorgID=job.getLong("useorg.id");
                if(!ids.contains(useorgID)){
                    this.addErrorMessage(dataEntities[0], prefixMessage + ResManager.loadKDString("“职位”不在可选范围内。", "BatchAppRemRegSubmitValidator_32", "sihc-soecadm-opplugin", new Object[0]));
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 拟免职岗位信息检查
     * @param object 任免单维度数据
     * @param empposrelMap 人员id与有效任职经历的映射
     * @param employee 人员数据
     * @param dataEntities 错误将输出的数据
     * @return 是否通过检查
     */
    private boolean checkRemJobInfo(DynamicObject object, Map<Long,DynamicObject[]> empposrelMap,
                                    DynamicObject employee, ExtendedDataEntity[] dataEntities){
        String appRemType = object.getString("appremtype");
        // Only removal entries ("2") are matched. Any other type passes immediately.
        if(HRStringUtils.isNotEmpty(appRemType) && appRemType.equals("2")){
            long employeeId = employee.getLong("id");
            String personName = employee.getString("person.name");
            String personNum = employee.getString("person.number");
            Long companyId = object.getLong("company.id");
            Long adminOrgId = object.getLong("adminorg.id");
            Long stPositionId = object.getLong("stposition.id");
            Long positionId = object.getLong("position.id");
            Long jobId = object.getLong("job.id");
            Long posTypeId = object.getLong("postype.id");
            String isMainPost = object.getString("ismainpost");

            // The array of live relations for this employee, looked up by the same employee id
            // used as the map key. An empty array passes without any matching.
            DynamicObject[] appEmpOrgRel = empposrelMap.get(employeeId);
            if(appEmpOrgRel.length > 0) {
                //拟免职岗位信息是否发生变化检查
                int matchCount = 0;
                for (DynamicObject dynamicObject : appEmpOrgRel) {
                    Long objCompanyId = dynamicObject.getLong("company.boid");
                    Long objAdminOrgId = dynamicObject.getLong("adminorg.boid");
                    Long objPositionId = dynamicObject.getLong("position.boid");
                    Long objStPositionId = dynamicObject.getLong("stdposition.boid");
                    Long objJobId = dynamicObject.getLong("job.boid");
                    Long objPosTypeId = dynamicObject.getLong("postype.id");
                    String objIsPrimary = dynamicObject.getString("isprimary");

                    // 与任职经历匹配时带入任职经历信息；未填写的岗位（id为0）不参与匹配
                    if(companyId.equals(objCompanyId) && adminOrgId.equals(objAdminOrgId)
                            && (positionId != 0 && positionId.equals(objPositionId) || stPositionId != 0 && stPositionId.equals(objStPositionId)
                            || jobId != 0 && jobId.equals(objJobId))
                            && posTypeId.equals(objPosTypeId) && isMainPost.equals(objIsPrimary)){
                        long empposrelId = dynamicObject.getLong("id");
                        // The relation id, department-employee id and posting type are written
                        // back onto the entry, and later phases depend on them. If several
                        // relations match, each overwrites the previous one, so the last match
                        // wins.
                        object.set("rempposorgrelid", empposrelId);
                        Long depEmpId = dynamicObject.getLong("depemp.id");
                        object.set("rdepemp", depEmpId);
                        object.set("apostpattern", dynamicObject.getString("apositiontype"));
                        matchCount++;
                    }
                }
                // No matching relation means the registered posting no longer matches the
                // employee's live positions. The error stops the per-entry loop through the
                // caller.
                if(matchCount == 0){
                    this.addErrorMessage(dataEntities[0], personName + "（" + personNum + "）：" + ResManager.loadKDString("任职信息发生变化。",
                            "BatchAppRemRegSubmitValidator_4", "sihc-soecadm-opplugin", new Object[0]));
                    return false;
                }
            }
        }
        return true;
    }
}
