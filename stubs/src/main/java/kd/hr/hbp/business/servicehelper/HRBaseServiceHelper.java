// Stand-in for the HR platform's data service helper, written from this project's callers: reads
// and writes one entity's table of the in-memory store (kd.bos.standin.Store). As on the platform,
// query and queryOne with a select list give each row with only the selected properties and its id
// (a dotted name keeps the whole referenced object or entry of its first part); reading any other
// property of such a row fails, and saving it writes only what it holds. The loads and
// queryOne(filters) give whole rows.
package kd.hr.hbp.business.servicehelper;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.standin.Store;

public class HRBaseServiceHelper {

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public static HRBaseServiceHelper create(String entityName) {
        return new HRBaseServiceHelper(entityName);
    }

    public DynamicObject generateEmptyDynamicObject() {
        return new DynamicObject(entityName);
    }

    public DynamicObject[] query(String selectFields, QFilter[] filters) {
        return Store.query(entityName, filters).stream().map(row -> row.select(selectFields)).toArray(DynamicObject[]::new);
    }

    public DynamicObject queryOne(String selectFields, QFilter[] filters) {
        DynamicObject row = queryOne(filters);
        return row == null ? null : row.select(selectFields);
    }

    public DynamicObject queryOne(QFilter[] filters) {
        List<DynamicObject> rows = Store.query(entityName, filters);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DynamicObject queryOne(String selectFields, Object pk) {
        return queryOne(selectFields, new QFilter("id", "=", pk).toArray());
    }

    public DynamicObject loadSingle(Object pk) {
        return queryOne(new QFilter("id", "=", pk).toArray());
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(filter.toArray());
    }

    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return Store.query(entityName, filters).toArray(new DynamicObject[0]);
    }

    public DynamicObject[] loadDynamicObjectArray(Object[] pks) {
        return loadDynamicObjectArray(new QFilter("id", "in", Arrays.asList(pks)).toArray());
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.query(entityName, filters).isEmpty();
    }

    public Object[] save(DynamicObject[] dataEntities) {
        Arrays.stream(dataEntities).forEach(row -> Store.save(entityName, row));
        return Arrays.stream(dataEntities).map(DynamicObject::getPkValue).toArray();
    }

    public Object saveOne(DynamicObject dataEntity) {
        return save(new DynamicObject[]{dataEntity})[0];
    }

    public void update(DynamicObject[] dataEntities) {
        save(dataEntities);
    }

    public void updateOne(DynamicObject dataEntity) {
        save(new DynamicObject[]{dataEntity});
    }

    public void deleteByFilter(QFilter[] filters) {
        Store.delete(entityName, filters);
    }

    public void delete(Object[] pks) {
        deleteByFilter(new QFilter("id", "in", Arrays.asList(pks)).toArray());
    }
}
