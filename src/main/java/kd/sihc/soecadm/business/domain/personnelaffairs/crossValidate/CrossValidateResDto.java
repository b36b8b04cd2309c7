/*
 * Holds a mutable list of cross-validation messages for one result.
 */
package kd.sihc.soecadm.business.domain.personnelaffairs.crossValidate;

import java.util.ArrayList;
import java.util.List;

/**
 * 一名员工的交叉校验结果。
 */
public class CrossValidateResDto {

    /**
     * Messages are added through the returned list itself; the list starts empty and is never
     * replaced.
     */
    private final List<CrossValidateMsg> msgs = new ArrayList<>();

    public List<CrossValidateMsg> getMsgs() {
        return msgs;
    }
}
