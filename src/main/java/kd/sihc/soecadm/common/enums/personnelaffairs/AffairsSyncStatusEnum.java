/*
 * Has one constant, whose number "1" marks a successful sync.
 */
package kd.sihc.soecadm.common.enums.personnelaffairs;

/**
 * 人事事务的同步状态（syncstatus），"0" 为未同步。
 */
public enum AffairsSyncStatusEnum {

    /** 同步成功 */
    SYNSUCCESS("1");

    private final String number;

    AffairsSyncStatusEnum(String number) {
        this.number = number;
    }

    public String getNumber() {
        return number;
    }
}
