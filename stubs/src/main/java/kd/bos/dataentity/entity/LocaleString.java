// Stand-in for the platform's LocaleString, written from this project's callers: a text by
// language code (a map, as callers cast it), read in the one language of the stand-in, zh_CN.
package kd.bos.dataentity.entity;

import java.util.HashMap;

public class LocaleString extends HashMap<String, String> {

    private static final long serialVersionUID = 1L;

    public static final String LANGUAGE = "zh_CN";

    public LocaleString() {
    }

    public LocaleString(String value) {
        put(LANGUAGE, value);
    }

    public String getLocaleValue() {
        return get(LANGUAGE);
    }

    @Override
    public String toString() {
        return getLocaleValue();
    }
}
