// Stand-in for the platform's DynamicObjectCollection, written from this project's callers: the
// rows of an entry (or multi-basedata field), named by the entry.
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final String entryName;

    public DynamicObjectCollection(String entryName) {
        this.entryName = entryName;
    }

    public String getEntryName() {
        return entryName;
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
