// Stand-in for the platform's ORM, written from this project's callers.
package kd.bos.orm;

import kd.bos.id.ID;

public class ORM {

    public static ORM create() {
        return new ORM();
    }

    public long genLongId(String entityName) {
        return ID.genLongId();
    }
}
