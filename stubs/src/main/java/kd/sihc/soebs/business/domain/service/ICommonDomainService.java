// Stand-in for the cadre base-service application's common domain service, written from this
// project's callers: saves new objects into an entity's table.
package kd.sihc.soebs.business.domain.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

public interface ICommonDomainService {

    /** Saves the objects as new rows of the entity; each object gets its id. */
    void insertDynamicObject(List<DynamicObject> objects, String entityName);
}
