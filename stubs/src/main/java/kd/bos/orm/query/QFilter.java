// Stand-in for the platform's query filter, written from this project's callers: a compare on a
// (dotted) property, joined with and/or, that matches rows of the in-memory store. A path through
// an entry matches when any of its rows does.
package kd.bos.orm.query;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;

public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    private final List<QFilter> ands = new ArrayList<>();

    private final List<QFilter> ors = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public QFilter and(QFilter filter) {
        ands.add(filter);
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        ors.add(filter);
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[]{this};
    }

    /** (this compare and every and-filter) or any or-filter. */
    public boolean match(DynamicObject row) {
        boolean own = matchOwn(row) && ands.stream().allMatch(filter -> filter.match(row));
        return own || ors.stream().anyMatch(filter -> filter.match(row));
    }

    private boolean matchOwn(DynamicObject row) {
        List<Object> found = new ArrayList<>();
        collect(row, property, found);
        if (found.isEmpty()) {
            found.add(null);
        }
        if (cp.startsWith("not") || "!=".equals(cp) || "is not null".equals(cp)) {
            return found.stream().allMatch(this::compare);
        }
        return found.stream().anyMatch(this::compare);
    }

    private static void collect(Object current, String path, List<Object> found) {
        if (current instanceof Collection) {
            ((Collection<?>) current).forEach(row -> collect(row, path, found));
            return;
        }
        if (!(current instanceof DynamicObject)) {
            return;
        }
        DynamicObject object = (DynamicObject) current;
        int dot = path.indexOf('.');
        if (dot < 0) {
            found.add(object.get(path));
            return;
        }
        Object head = object.get(path.substring(0, dot));
        String rest = path.substring(dot + 1);
        if (head instanceof Number && "id".equals(rest)) {
            found.add(head);
        } else {
            collect(head, rest, found);
        }
    }

    private boolean compare(Object found) {
        Object actual = found instanceof DynamicObject ? ((DynamicObject) found).getPkValue() : found;
        switch (cp) {
            case "=":
                return same(actual, value);
            case "!=":
                return !same(actual, value);
            case "in":
                return values().stream().anyMatch(v -> same(actual, v));
            case "not in":
                return values().stream().noneMatch(v -> same(actual, v));
            case ">=":
                return order(actual, value) >= 0;
            case "<=":
                return order(actual, value) <= 0;
            case "is not null":
                return !(actual == null || "".equals(actual) || (actual instanceof Number && ((Number) actual).longValue() == 0L));
            // Only the signs handled above are compared here. Others throw, such as ">", "<" or
            // "like", although the platform's QFilter accepts them.
            default:
                throw new IllegalArgumentException("compare sign not known here: " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        return Collections.singletonList(value);
    }

    private static boolean same(Object actual, Object expected) {
        if (expected instanceof DynamicObject) {
            expected = ((DynamicObject) expected).getPkValue();
        }
        if (actual == null || expected == null) {
            return actual == expected || "".equals(actual) || "".equals(expected)
                    || (actual instanceof Number && ((Number) actual).longValue() == 0L)
                    || (expected instanceof Number && ((Number) expected).longValue() == 0L);
        }
        if (actual instanceof Boolean || expected instanceof Boolean) {
            return truth(actual) == truth(expected);
        }
        if (actual instanceof Number || expected instanceof Number || actual instanceof Date || expected instanceof Date) {
            try {
                return order(actual, expected) == 0;
            } catch (RuntimeException e) {
                return false;
            }
        }
        return Objects.equals(String.valueOf(actual), String.valueOf(expected));
    }

    private static boolean truth(Object value) {
        return Boolean.TRUE.equals(value) || "1".equals(String.valueOf(value)) || "true".equals(String.valueOf(value));
    }

    private static int order(Object actual, Object expected) {
        if (actual == null || expected == null) {
            return actual == expected ? 0 : (actual == null ? -1 : 1);
        }
        if (actual instanceof Date || expected instanceof Date) {
            return DynamicObject.toDate(actual).compareTo(DynamicObject.toDate(expected));
        }
        if (actual instanceof Number || expected instanceof Number) {
            return new BigDecimal(String.valueOf(actual)).compareTo(new BigDecimal(String.valueOf(expected)));
        }
        return String.valueOf(actual).compareTo(String.valueOf(expected));
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value + (ands.isEmpty() ? "" : " and " + ands) + (ors.isEmpty() ? "" : " or " + ors);
    }
}
