/*
 * Domain operations on appointment registrations: a cross-check that reports employees who already
 * have an ongoing registration, and a save that also creates the registration's appointment
 * information. Registrations at appremstatus "C" or "D" count as finished, and every other status
 * counts as ongoing. Saving goes through the platform "save" operation, and then one
 * soecadm_apprem row linked by appremregid may be created.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateMsg;
import kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate.CrossValidateResDto;

/**
 * 任免登记操作领域服务。任免登记（soecadm_appremreg）的任免状态 appremstatus：“C”已办结，“D”已终止，
 * 其余为进行中。
 */
public class AppRemRegOperateService {

    private static final HRBaseServiceHelper APP_REM_REG_HELPER = new HRBaseServiceHelper("soecadm_appremreg");

    private static final HRBaseServiceHelper APP_REM_HELPER = new HRBaseServiceHelper("soecadm_apprem");

    /** 登记单上拟任、拟免岗位的字段，保存时带到其任免信息上 */
    private static final List<String> APP_REM_FIELDS = Arrays.asList("employee", "appremper", "persource",
            "appremtype", "apprembatch", "positionchangetype", "appremmethod", "apostpattern", "company", "adminorg",
            "position", "stposition", "job", "postype", "ismainpost", "jobgrade", "joblevel", "cadrecategory",
            "aappointtype", "rappointtype", "rempposorgrelid", "rdepemp");

    /**
     * 人事事务交叉校验：每名员工（同一员工一次）一个结果，员工已有进行中的任免登记时带一条 “error” 消息。
     */
    public List<CrossValidateResDto> crossValidates(List<DynamicObject> employees) {
        // Drops null employees and employees with id 0, keeps the first of any duplicate ids, and
        // keeps the input order. For example, employees [7, 7, 9] give two results, one for 7 and
        // one for 9.
        Map<Long, DynamicObject> employeeMap = employees.stream()
                .filter(employee -> employee != null && employee.getLong("id") != 0L)
                .collect(Collectors.toMap(employee -> employee.getLong("id"), employee -> employee, (a, b) -> a, LinkedHashMap::new));
        return employeeMap.values().stream().map(employee -> {
            CrossValidateResDto result = new CrossValidateResDto();
            // One query per employee reads the bill numbers of its ongoing registrations.
            DynamicObject[] inProgress = APP_REM_REG_HELPER.query("billno", new QFilter("employee.id", "=", employee.getLong("id"))
                    .and("appremstatus", "not in", Arrays.asList("C", "D")).toArray());
            // Each ongoing registration adds its own error, so an employee with two ongoing
            // registrations gets two messages.
            Arrays.stream(inProgress).forEach(reg -> result.getMsgs().add(new CrossValidateMsg(CrossValidateMsg.ERROR,
                    String.format(ResManager.loadKDString("%1$s（%2$s）：已有进行中的任免登记%3$s，不能再发起任免。",
                                    "AppRemRegOperateService_0", "sihc-soecadm-business"),
                            employee.getString("person.name"), employee.getString("person.number"), reg.getString("billno")))));
            // A result with no messages means the employee passed.
            return result;
        }).collect(Collectors.toList());
    }

    /**
     * 调用任免登记的保存：登记单保存到 soecadm_appremreg（新单据为暂存 billstatus “A”）；登记单还没有任免信息而带有
     * 任免类型（appremtype）时，由其拟任、拟免岗位生成一条任免信息（soecadm_apprem，appremregid 指向登记单）。
     */
    public void invokeSave(DynamicObject appRemReg) {
        // Only an empty status is set to draft, so bills that already have a status keep it.
        if (appRemReg.getString("billstatus").isEmpty()) {
            appRemReg.set("billstatus", "A");
        }
        // The id read on the next line is the one present on the object once the save operation
        // has run.
        new OperationServiceImpl().invokeOperation("save", new DynamicObject[]{appRemReg}, OperateOption.create());
        long appRemRegId = appRemReg.getLong("id");
        // Without an appointment type, or when information already exists for this registration,
        // nothing is generated, so saving again does not create a duplicate.
        if (appRemReg.getString("appremtype").isEmpty()
                || APP_REM_HELPER.isExists(new QFilter("appremregid", "=", appRemRegId).toArray())) {
            return;
        }
        DynamicObject appRem = APP_REM_HELPER.generateEmptyDynamicObject();
        // Fields that the registration does not carry are skipped rather than set.
        APP_REM_FIELDS.stream().filter(appRemReg::containsProperty).forEach(field -> appRem.set(field, appRemReg.get(field)));
        appRem.set("appremregid", appRemRegId);
        appRem.set("billstatus", "A");
        APP_REM_HELPER.saveOne(appRem);
    }
}
