// Stand-in for the platform's multi-basedata collection, written from this project's callers:
// rows that each hold one referenced object in "fbasedataid".
package kd.bos.dataentity.entity;

public class MulBasedataDynamicObjectCollection extends DynamicObjectCollection {

    private static final long serialVersionUID = 1L;

    public MulBasedataDynamicObjectCollection(String entryName) {
        super(entryName);
    }
}
