// Stand-in for the platform's HR permission dimension result, written from this project's callers: whether every value is allowed, else the allowed values.
package kd.hr.hbp.common.model;

import java.util.List;

public class DimValueResult {

    private final boolean all;

    private final List<String> dimValueIds;

    public DimValueResult(boolean all, List<String> dimValueIds) {
        this.all = all;
        this.dimValueIds = dimValueIds;
    }

    public boolean isAll() {
        return all;
    }

    public List<String> getDimValueIds() {
        return dimValueIds;
    }
}
