/*
 * Static entry points that create, load and save records of any entity named by its code; each
 * call builds a new helper for that entity.
 */
package kd.sihc.soecadm.business.domain.repository.common;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 通用仓储：按实体编码新建、查询、更新数据。
 */
public final class CommonRepository {

    private CommonRepository() {
    }

    /** 该实体的一个空数据（未保存） */
    public static DynamicObject createDynamicObject(String entityName) {
        // The new object exists only in memory until it is passed to update.
        return new HRBaseServiceHelper(entityName).generateEmptyDynamicObject();
    }

    /** 按id查询一条数据，没有时为null */
    public static DynamicObject selectById(Long id, String entityName) {
        // The id must belong to the named entity, because the lookup runs only against that
        // entity.
        return new HRBaseServiceHelper(entityName).loadSingle(id);
    }

    /** 按id查询数据 */
    public static List<DynamicObject> selectByIdList(List<Long> ids, String entityName) {
        // Loads with an in-list filter on id, and ids without a record produce no element. The
        // returned list has a fixed size, so callers cannot add or remove elements.
        return Arrays.asList(new HRBaseServiceHelper(entityName).loadDynamicObjectArray(new QFilter("id", "in", ids).toArray()));
    }

    /** 更新一条数据 */
    public static void update(DynamicObject dataEntity, String entityName) {
        new HRBaseServiceHelper(entityName).updateOne(dataEntity);
    }

    /** 更新数据 */
    public static void update(DynamicObject[] dataEntities, String entityName) {
        // Batch form: all objects are saved under the given entity in one call.
        new HRBaseServiceHelper(entityName).update(dataEntities);
    }
}
