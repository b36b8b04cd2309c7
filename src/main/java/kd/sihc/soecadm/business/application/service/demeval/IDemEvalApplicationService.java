package kd.sihc.soecadm.business.application.service.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 民主测评任务（soecadm_demeval）应用服务。
 */
public interface IDemEvalApplicationService {

    /** 删除测评任务，任务中的测评人员退出任务 */
    void delDemEval(List<DynamicObject> demEvals);
}
