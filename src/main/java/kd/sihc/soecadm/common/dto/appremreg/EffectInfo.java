/*
 * Serializable carrier pairing one appointment id and its registration id with an effective date.
 * It has no logic, and every field stays null until set; boxed ids keep an absent id distinct from
 * zero.
 */
package kd.sihc.soecadm.common.dto.appremreg;

import java.io.Serializable;
import java.util.Date;

/**
 * 任免的生效信息：一条任免（appremid）及其任免登记（appremregid）的生效日期。
 */
public class EffectInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date effectDate;

    private Long appRemId;

    private Long appRemRegId;

    public Date getEffectDate() {
        return effectDate;
    }

    public void setEffectDate(Date effectDate) {
        this.effectDate = effectDate;
    }

    public Long getAppRemId() {
        return appRemId;
    }

    public void setAppRemId(Long appRemId) {
        this.appRemId = appRemId;
    }

    public Long getAppRemRegId() {
        return appRemRegId;
    }

    public void setAppRemRegId(Long appRemRegId) {
        this.appRemRegId = appRemRegId;
    }
}
