/*
 * Decides from a registration's two status codes whether its appointment or removal can still be
 * stopped. Callers reach it through one shared stateless instance.
 */
package kd.sihc.soecadm.business.domain.appremreg.service;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 任免终止规则。任免登记的任免状态 appremstatus：“C”已办结，“D”已终止，其余为任免流程中；
 * 有效状态 validstatus：“0”待生效，“1”已生效，“2”已失效。
 */
public final class TerminationHelper {

    private static final TerminationHelper INSTANCE = new TerminationHelper();

    private TerminationHelper() {
    }

    public static TerminationHelper getInstance() {
        return INSTANCE;
    }

    /** 任免登记能否终止：任免流程中，或已办结而待生效（尚未生效、失效，含未写有效状态的） */
    public boolean appRemRegCanStop(DynamicObject appRemReg) {
        String appRemStatus = appRemReg.getString("appremstatus");
        // A finished registration stays stoppable only while its validity is neither effective nor
        // expired: C with validity 0 or null gives true, and C with 1 gives false.
        if ("C".equals(appRemStatus)) {
            String validStatus = appRemReg.getString("validstatus");
            return !"1".equals(validStatus) && !"2".equals(validStatus);
        }
        // Every other status, null included, counts as in progress and is stoppable; only D is
        // not.
        return !"D".equals(appRemStatus);
    }
}
