package kd.sihc.soecadm.business.queryservice.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 民主测评任务（soecadm_demeval）查询服务。
 */
public interface IDemEvalQueryService {

    /** 按 id 查询测评任务 */
    List<DynamicObject> getDemEvalByIdList(List<Long> ids);
}
