// Stand-in for the cadre base-service application's common domain service, written from this
// project's callers: the objects are saved into the in-memory store under the entity name given.
package kd.sihc.soebs.business.domain.service.impl;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sihc.soebs.business.domain.service.ICommonDomainService;

public class CommonDomainServiceImpl implements ICommonDomainService {

    @Override
    public void insertDynamicObject(List<DynamicObject> objects, String entityName) {
        new HRBaseServiceHelper(entityName).save(objects.toArray(new DynamicObject[0]));
    }
}
