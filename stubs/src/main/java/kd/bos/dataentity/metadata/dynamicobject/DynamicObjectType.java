// Stand-in for the platform's entity type, written from this project's callers. There are no
// metadata files: the type is the entity name, and its properties are the keys of the object
// asked.
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final transient DynamicObject owner;

    public DynamicObjectType(String name, DynamicObject owner) {
        this.name = name;
        this.owner = owner;
    }

    public String getName() {
        return name;
    }

    /** The application of an entity named "app_entity" is "app". */
    public String getAppId() {
        int split = name.indexOf('_');
        return split > 0 ? name.substring(0, split) : name;
    }

    public DataEntityPropertyCollection getProperties() {
        DataEntityPropertyCollection properties = new DataEntityPropertyCollection();
        if (owner != null) {
            owner.getValues().keySet().forEach(key -> properties.add(new DynamicProperty(key)));
        }
        return properties;
    }

    public IDataEntityProperty getProperty(String propertyName) {
        return new DynamicProperty(propertyName);
    }
}
