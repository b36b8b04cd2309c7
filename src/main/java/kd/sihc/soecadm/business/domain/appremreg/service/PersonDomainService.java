/*
 * Looks up the standard positions attached to one administrative organization and returns only
 * their ids.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员任职领域服务。
 */
public class PersonDomainService {

    /** 部门下可选的标准岗位（hbpm_stposition，adminorg 所属部门） */
    public static List<Long> getStandardPositionIds(Long adminOrgId) {
        // Only the id column is queried, with one equality filter on the organization; each row's
        // id becomes one list element, and no match gives an empty list.
        return Arrays.stream(new HRBaseServiceHelper("hbpm_stposition").query("id",
                        new QFilter("adminorg.id", "=", adminOrgId).toArray()))
                .map(stPosition -> stPosition.getLong("id")).collect(Collectors.toList());
    }
}
