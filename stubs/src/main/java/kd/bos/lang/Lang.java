// Stand-in for the platform's language, written from this project's callers.
package kd.bos.lang;

public enum Lang {
    zh_CN;

    /**
     * Always zh_CN here; the platform gives the current request's language.
     */
    public static Lang get() {
        return zh_CN;
    }
}
