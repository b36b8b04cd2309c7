// Stand-in for the platform's DynamicObject, written from this project's callers: a property bag
// with an entity type name; no metadata, so the object answers from its own values. A row read
// with a select list holds only the selected properties and its id: reading or setting any other
// fails, as on the platform. A dotted read through an empty reference gives null.
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String typeName;

    private final Map<String, Object> values = new LinkedHashMap<>();

    /** The properties a row read with a select list holds; null for a whole row. */
    private Set<String> held;

    public DynamicObject(String typeName) {
        this.typeName = typeName;
    }

    public DynamicObject(DynamicObjectType type) {
        this(type.getName());
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public DynamicObjectType getDataEntityType() {
        return new DynamicObjectType(typeName, this);
    }

    public DynamicObjectType getDynamicObjectType() {
        return getDataEntityType();
    }

    public Object getPkValue() {
        return values.get("id");
    }

    /** A copy holding only the selected properties and the id; a dotted name keeps its first part whole. */
    public DynamicObject select(String selectFields) {
        DynamicObject row = new DynamicObject(typeName);
        row.held = new HashSet<>(Set.of("id"));
        for (String field : selectFields.split(",")) {
            String name = field.trim();
            row.held.add(name.indexOf('.') > 0 ? name.substring(0, name.indexOf('.')) : name);
        }
        row.held.stream().filter(values::containsKey).forEach(name -> row.values.put(name, copyValue(values.get(name))));
        return row;
    }

    public boolean isPartial() {
        return held != null;
    }

    private void checkHeld(String name) {
        if (held != null && !held.contains(name) && !(name.endsWith("_id") && held.contains(name.substring(0, name.length() - 3)))) {
            throw new IllegalStateException("实体 " + typeName + " 的查询结果不含属性 " + name);
        }
    }

    public boolean containsProperty(String name) {
        return values.containsKey(name);
    }

    /** Dotted paths walk referenced objects; "x_id" reads the id of the object held in "x". */
    public Object get(String name) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObject) {
                return ((DynamicObject) head).get(rest);
            }
            if (head instanceof Number && "id".equals(rest)) {
                return head;
            }
            return null;
        }
        checkHeld(name);
        if (values.containsKey(name)) {
            return values.get(name);
        }
        if (name.startsWith("mul")) {
            return getDynamicObjectCollection(name);
        }
        if (name.endsWith("_id")) {
            Object ref = values.get(name.substring(0, name.length() - 3));
            if (ref instanceof DynamicObject) {
                return ((DynamicObject) ref).getPkValue();
            }
        }
        return null;
    }

    public void set(String name, Object value) {
        int dot = name.indexOf('.');
        if (dot > 0) {
            DynamicObject head = getDynamicObject(name.substring(0, dot));
            if (head == null) {
                head = new DynamicObject(name.substring(0, dot));
                values.put(name.substring(0, dot), head);
            }
            head.set(name.substring(dot + 1), value);
            return;
        }
        checkHeld(name);
        if (value instanceof Integer) {
            value = ((Integer) value).longValue();
        }
        values.put(name, value);
    }

    public String getString(String name) {
        Object value = get(name);
        if (value == null) {
            return name.indexOf('.') > 0 && getDynamicObject(name.substring(0, name.lastIndexOf('.'))) == null ? null : "";
        }
        if (value instanceof Date) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) value);
        }
        return String.valueOf(value);
    }

    public long getLong(String name) {
        Object value = get(name);
        if (value instanceof DynamicObject) {
            value = ((DynamicObject) value).getPkValue();
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String && !((String) value).isEmpty()) {
            return Long.parseLong((String) value);
        }
        return 0L;
    }

    public int getInt(String name) {
        return (int) getLong(name);
    }

    public boolean getBoolean(String name) {
        Object value = get(name);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value != null && ("true".equals(value.toString()) || "1".equals(value.toString()));
    }

    public Date getDate(String name) {
        return toDate(get(name));
    }

    /** A referenced object; an id held alone in "x" or "x_id" reads as a reference carrying that id. */
    public DynamicObject getDynamicObject(String name) {
        Object value = get(name);
        if (value == null && name.indexOf('.') < 0) {
            value = values.get(name + "_id");
        }
        if (value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        if (value instanceof Number && ((Number) value).longValue() != 0L) {
            DynamicObject ref = new DynamicObject(name);
            ref.set("id", value);
            return ref;
        }
        return null;
    }

    /** An entry never set reads as an empty collection bound to this object. */
    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        if (name.indexOf('.') < 0) {
            checkHeld(name);
        }
        Object value = name.indexOf('.') < 0 ? values.get(name) : get(name);
        if (value instanceof DynamicObjectCollection) {
            return (DynamicObjectCollection) value;
        }
        DynamicObjectCollection collection = name.startsWith("mul")
                ? new MulBasedataDynamicObjectCollection(name) : new DynamicObjectCollection(name);
        if (value instanceof Collection) {
            for (Object row : (Collection<?>) value) {
                if (row instanceof DynamicObject) {
                    collection.add((DynamicObject) row);
                }
            }
        }
        if (name.indexOf('.') < 0) {
            values.put(name, collection);
        }
        return collection;
    }

    public static Date toDate(Object value) {
        if (value == null || value instanceof Date) {
            return (Date) value;
        }
        if (value instanceof Number) {
            return new Date(((Number) value).longValue());
        }
        String text = value.toString();
        if (text.isEmpty()) {
            return null;
        }
        try {
            return new SimpleDateFormat(text.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd")
                    .parse(text.length() == 16 ? text + ":00" : text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("not a date: " + text, e);
        }
    }

    /** A deep copy of the values, as the store keeps and hands out. */
    public DynamicObject copy() {
        DynamicObject copy = new DynamicObject(typeName);
        values.forEach((key, value) -> copy.values.put(key, copyValue(value)));
        return copy;
    }

    private static Object copyValue(Object value) {
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).copy();
        }
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection source = (DynamicObjectCollection) value;
            DynamicObjectCollection target = source instanceof MulBasedataDynamicObjectCollection
                    ? new MulBasedataDynamicObjectCollection(source.getEntryName())
                    : new DynamicObjectCollection(source.getEntryName());
            source.forEach(row -> target.add(row.copy()));
            return target;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }

    @Override
    public String toString() {
        return typeName + values;
    }
}
