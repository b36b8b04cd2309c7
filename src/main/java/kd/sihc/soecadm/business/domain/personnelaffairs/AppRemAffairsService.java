/*
 * Checks the pending personnel affairs generated from appointment registrations.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 任免人事事务领域服务。人事事务（soecadm_appremaffairs）由任免登记（appremregid）的任免信息生成，一条事务带任职一侧
 * （appointid 任职的任免信息，appointtype、apptreasongroup、effectdate 生效日期、dispbatchnum 发文号）与免职一侧
 * （rppointid，rappointtype、rapptreasongroup、reffectdate、rdispbatchnum），及员工 employee；
 * 其人事变动状态 changestatus：“0”待生效，“1”已生效，“2”已终止。
 */
public class AppRemAffairsService {

    /**
     * The change-status code for a pending affair.
     */
    private static final String WAIT_EFFECT = "0";

    /** 这些任免登记是否只有一条待生效的人事事务 */
    public boolean queryAppremAffairsByRemRegId(List<Long> appRemRegIds) {
        // Matching rows are counted across all given registrations together, so true means exactly
        // one pending affair in total. For example, two registrations with one pending each give 2
        // and false, and none pending also gives false.
        return new HRBaseServiceHelper("soecadm_appremaffairs").query("id", new QFilter("appremregid", "in", appRemRegIds)
                .and("changestatus", "=", WAIT_EFFECT).toArray()).length == 1;
    }
}
