// Stand-in for the platform's metadata cache, written from this project's callers: no metadata
// files, so an entity's type is its name.
package kd.bos.entity;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class EntityMetadataCache {

    public static DynamicObjectType getDataEntityType(String entityName) {
        return new DynamicObjectType(entityName, null);
    }
}
