// Stand-in for the platform's database, written for this project's runs: one in-memory table per
// entity name. Saves keep a copy and give new rows (and entry rows) an id; loads return copies. A
// row read with a select list writes only the properties it holds into the stored row.
package kd.bos.standin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.MulBasedataDynamicObjectCollection;
import kd.bos.id.ID;
import kd.bos.orm.query.QFilter;

public class Store {

    private static final Map<String, Map<Long, DynamicObject>> TABLES = new ConcurrentHashMap<>();

    public static void clear() {
        TABLES.clear();
        ID.reset();
    }

    private static Map<Long, DynamicObject> table(String entityName) {
        return TABLES.computeIfAbsent(entityName, name -> new LinkedHashMap<>());
    }

    public static synchronized void save(String entityName, DynamicObject row) {
        giveIds(row);
        DynamicObject stored = table(entityName).get(row.getLong("id"));
        if (row.isPartial() && stored != null) {
            stored.getValues().putAll(row.copy().getValues());
        } else {
            table(entityName).put(row.getLong("id"), row.copy());
        }
    }

    private static void giveIds(DynamicObject row) {
        if (row.getLong("id") == 0L) {
            row.set("id", ID.genLongId());
        }
        for (Object value : row.getValues().values()) {
            if (value instanceof DynamicObjectCollection && !(value instanceof MulBasedataDynamicObjectCollection)) {
                ((DynamicObjectCollection) value).forEach(Store::giveIds);
            }
        }
    }

    public static synchronized List<DynamicObject> query(String entityName, QFilter... filters) {
        return table(entityName).values().stream()
                .filter(row -> filters == null || java.util.Arrays.stream(filters).allMatch(f -> f == null || f.match(row)))
                .map(DynamicObject::copy)
                .collect(Collectors.toList());
    }

    public static synchronized int delete(String entityName, QFilter... filters) {
        List<Long> ids = query(entityName, filters).stream().map(row -> row.getLong("id")).collect(Collectors.toList());
        ids.forEach(table(entityName)::remove);
        return ids.size();
    }

    /** Every table, sorted by entity name, rows in the order they were first saved. */
    public static synchronized Map<String, Collection<DynamicObject>> tables() {
        Map<String, Collection<DynamicObject>> result = new TreeMap<>();
        TABLES.forEach((name, rows) -> {
            if (!rows.isEmpty()) {
                result.put(name, new ArrayList<>(rows.values()));
            }
        });
        return result;
    }
}
