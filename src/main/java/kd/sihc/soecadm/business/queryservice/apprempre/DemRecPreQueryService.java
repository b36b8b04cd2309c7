/*
 * A general query for selected fields over pre-stage democratic recommendation bills.
 */
package kd.sihc.soecadm.business.queryservice.apprempre;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 前置环节民主推荐（soecadm_demrecpre）查询服务。
 */
public class DemRecPreQueryService {

    /** 满足这些条件的民主推荐，取给出的字段（如 "id,demrecstatus"） */
    public DynamicObject[] queryDynamicObjectsWithPropertiesByFilters(String properties, QFilter[] filters) {
        // Columns and filters are taken from the caller as given, and a new helper is built for
        // each call.
        return new HRBaseServiceHelper("soecadm_demrecpre").query(properties, filters);
    }
}
