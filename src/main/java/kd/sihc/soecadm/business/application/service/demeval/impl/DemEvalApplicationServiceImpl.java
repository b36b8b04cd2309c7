/*
 * Deletes democratic-evaluation tasks after releasing their evaluated persons. Person rows
 * pointing at the tasks are detached and saved first, and only then are the task rows deleted by
 * id.
 */
package kd.sihc.soecadm.business.application.service.demeval.impl;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soecadm.business.application.service.demeval.IDemEvalApplicationService;

public class DemEvalApplicationServiceImpl implements IDemEvalApplicationService {

    /** 测评人员：待处理、已列入测评任务 */
    private static final String PER_PENDING = "0";

    /**
     * Status of a person who is placed in a task; only this status is reset on delete.
     */
    private static final String PER_IN_TASK = "3";

    /**
     * 测评人员（soecadm_demevalper）中属于这些任务（demeval）的退出任务：demeval 清空，已列入任务的回到待处理；
     * 再删除任务。
     */
    @Override
    public void delDemEval(List<DynamicObject> demEvals) {
        List<Long> ids = demEvals.stream().map(demEval -> demEval.getLong("id")).collect(Collectors.toList());
        HRBaseServiceHelper perHelper = new HRBaseServiceHelper("soecadm_demevalper");
        // Selects every person row that refers to one of the deleted tasks, whatever its status.
        DynamicObject[] persons = perHelper.loadDynamicObjectArray(new QFilter("demeval.id", "in", ids).toArray());
        Arrays.stream(persons).forEach(person -> {
            person.set("demeval", null);
            // A person in status "3" goes back to "0"; other statuses are kept and only the task
            // link is cleared.
            if (PER_IN_TASK.equals(person.getString("activitystatus"))) {
                person.set("activitystatus", PER_PENDING);
            }
        });
        // Persons are saved before the tasks are deleted, so no stored person is left pointing at
        // a deleted task.
        perHelper.update(persons);
        new HRBaseServiceHelper("soecadm_demeval").delete(ids.toArray());
    }
}
