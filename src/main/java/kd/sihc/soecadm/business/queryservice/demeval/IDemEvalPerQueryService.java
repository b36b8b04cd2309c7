package kd.sihc.soecadm.business.queryservice.demeval;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 民主测评（人员）单据 soecadm_demevalper 查询服务：每个任免登记（appremregid）一张，activitystatus “0”待处理、
 * “1”已完成、“2”已终止、“3”已列入测评任务（demeval 为该任务）。
 */
public interface IDemEvalPerQueryService {

    /** 按 id 查询 */
    List<DynamicObject> getDemEvalPerByIdList(List<Long> ids);

    /** 任免登记的民主测评，没有时为 null */
    DynamicObject getDemEvalPerByAppRemRegId(long appRemRegId);
}
