// Stand-in for the platform's DynamicObjectCollection, written from this project's callers: the
// rows of an entry (or multi-basedata field), bound to the object that owns them.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final String entryName;

    private final transient DynamicObject parent;

    public DynamicObjectCollection(String entryName, DynamicObject parent) {
        this.entryName = entryName;
        this.parent = parent;
    }

    public String getEntryName() {
        return entryName;
    }

    public DynamicObject getParent() {
        return parent;
    }

    public DynamicObjectType getDynamicObjectType() {
        return new DynamicObjectType(entryName, null);
    }

    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(entryName);
        add(row);
        return row;
    }
}
