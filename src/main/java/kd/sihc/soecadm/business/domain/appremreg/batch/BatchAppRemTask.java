/*
 * Scheduled task that turns each row of a batch appointment bill into an appointment registration.
 * It deserializes the prepared registrations, resolves or creates the appointment person from the
 * employee, and saves through AppRemRegOperateService. Row statuses are kept on the loaded batch
 * bill and written back in one save after the loop.
 */
package kd.sihc.soecadm.business.domain.appremreg.batch;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.external.AppRemPersonExternalService;
import kd.sihc.soecadm.business.domain.appremreg.service.AppRemRegOperateService;
import kd.sihc.soecadm.business.servicehelper.ServiceFactory;
import kd.sihc.soecadm.common.enums.AppRemPersonType;

/**
 * 批量任免登记提交的后台任务：参数 appremregs 为由批量任免登记（soecadm_batchapprem）各行任免人员映射出的任免登记
 * （Base64 序列化，batchentryid 为来源分录行），batchAppRemId 为批量任免登记 id。
 * 每行（已提交成功的除外）生成一张任免登记（人员来源“0”内部，关联任免人员，并生成其任免信息），分录提交状态
 * submitstatus 记为 “B”成功；员工找不到人员时记为 “C”失败并写失败原因 failreason。
 */
public class BatchAppRemTask extends AbstractTask {

    private static final String SUCCESS = "B";

    private static final String FAIL = "C";

    @Override
    @SuppressWarnings("unchecked")
    public void execute(RequestContext requestContext, Map<String, Object> params) {
        // The parameter must be the Base64 form of a serialized List of DynamicObject, otherwise
        // the cast fails.
        List<DynamicObject> appRemRegs = (List<DynamicObject>) SerializationUtils
                .deSerializeFromBase64((String) params.get("appremregs"));
        HRBaseServiceHelper batchHelper = new HRBaseServiceHelper("soecadm_batchapprem");
        // The id arrives as a String and is parsed here, so a non-numeric value throws before any
        // work starts.
        DynamicObject batchAppRem = batchHelper.loadSingle(Long.valueOf((String) params.get("batchAppRemId")));
        // A deleted or unknown batch bill ends the task with nothing saved.
        if (batchAppRem == null) {
            return;
        }
        Map<Long, DynamicObject> entries = batchAppRem.getDynamicObjectCollection("apprementry").stream()
                .collect(Collectors.toMap(entry -> entry.getLong("id"), Function.identity()));
        AppRemPersonExternalService personService = ServiceFactory.getService(AppRemPersonExternalService.class);
        AppRemRegOperateService operateService = ServiceFactory.getService(AppRemRegOperateService.class);
        for (DynamicObject appRemReg : appRemRegs) {
            // Rows are matched by batchentryid, and a registration whose row no longer exists is
            // skipped.
            DynamicObject entry = entries.get(appRemReg.getLong("batchentryid"));
            // Rows already marked as success are skipped, so rerunning the task does not create a
            // second registration for them.
            if (entry == null || SUCCESS.equals(entry.getString("submitstatus"))) {
                continue;
            }
            Long appRemPerId = personService.saveOrUpdateByEmployee(appRemReg.getDynamicObject("employee"));
            // The row is marked failed with a reason, and the loop moves on to the next row.
            if (appRemPerId == null) {
                entry.set("submitstatus", FAIL);
                entry.set("failreason", ResManager.loadKDString("未找到任免人员。", "BatchAppRemTask_0", "sihc-soecadm-business"));
                continue;
            }
            appRemReg.set("persource", AppRemPersonType.INNER.getNumber());
            appRemReg.set("appremper", personService.queryOne(appRemPerId));
            operateService.invokeSave(appRemReg);
            entry.set("submitstatus", SUCCESS);
            // Clears the reason left by an earlier failed run of the same row.
            entry.set("failreason", null);
        }
        // The statuses are saved only here, after every row has been handled.
        batchHelper.updateOne(batchAppRem);
    }
}
