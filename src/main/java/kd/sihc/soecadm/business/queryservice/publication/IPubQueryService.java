package kd.sihc.soecadm.business.queryservice.publication;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任前公示查询服务：发布批（soecadm_publication），发布人员信息单（soecadm_pubper），
 * 发布人员信息（soecadm_pubperentry：发布批 pubpatid 下的一名被公示人员 pubperid 及其发布结果）。
 */
public interface IPubQueryService {

    /** 按id查询发布人员信息，没有时为null */
    DynamicObject getPerEntryByPerEntryId(long perEntryId);

    /** 按id查询发布人员信息 */
    List<DynamicObject> getPerEntryByPerEntryIdList(List<Long> perEntryIdList);

    /** 按id查询发布批 */
    List<DynamicObject> getPubBatByIdList(List<Long> pubBatIdList);

    /** 按id查询发布人员信息单 */
    List<DynamicObject> getPubPerByIdList(List<Long> pubPerIdList);

    /** 按id查询发布人员信息单，没有时为null */
    DynamicObject getPubPerByPubPerId(long pubPerId);
}
