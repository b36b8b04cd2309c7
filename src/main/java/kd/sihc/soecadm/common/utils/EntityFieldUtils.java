/*
 * Collects property paths of an entity by walking its loaded rows and recursing into entry
 * collections.
 */
package kd.sihc.soecadm.common.utils;

import java.util.LinkedHashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 实体字段工具。
 */
public final class EntityFieldUtils {

    private EntityFieldUtils() {
    }

    /**
     * 实体的全部字段：单据头的字段，及分录字段（分录标识.字段），取自该实体已有数据的属性。
     */
    public static Set<String> getAllFields(String entityName) {
        Set<String> fields = new LinkedHashSet<>();
        // The null filter loads every row of the entity. With no rows the result is empty, because
        // paths come only from loaded objects.
        for (DynamicObject row : new HRBaseServiceHelper(entityName).loadDynamicObjectArray((QFilter[]) null)) {
            addFields(fields, "", row);
        }
        return fields;
    }

    private static void addFields(Set<String> fields, String prefix, DynamicObject obj) {
        obj.getDataEntityType().getProperties().forEach(property -> {
            String name = property.getName();
            fields.add(prefix + name);
            Object value = obj.get(name);
            // Multi-select base-data values are collections but not entries, so each is listed as
            // one field and not descended into. Example: an entry entryentity with field name adds
            // entryentity and entryentity.name.
            if (value instanceof DynamicObjectCollection && !(value instanceof MulBasedataDynamicObjectCollection)) {
                ((DynamicObjectCollection) value).forEach(entry -> addFields(fields, prefix + name + ".", entry));
            }
        });
    }
}
