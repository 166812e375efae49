/*
 * Decides whether a value satisfies one comparison fixed at construction. Ordering and equality
 * comparators test the sign of CompareUtils.compare. The begin, end and contains comparators
 * compare string forms instead, and java.sql.Date values are formatted through one shared
 * SimpleDateFormat. That formatter keeps mutable state, so an instance must not be shared across
 * threads.
 */
package com.solberix.api.criterion.condition;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;
import com.fr.third.javax.annotation.concurrent.NotThreadSafe;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * 依据过滤器，对某字段是否满足该过滤器进行判断
 *
 */
@NotThreadSafe
public class ConditionMatcher {

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Comparator comparator;

    public ConditionMatcher(Comparator comparator) {
        this.comparator = comparator;
    }

    /**
     * o1 is the value tested and o2 the operand. In the string tests a null o1 never matches the
     * positive forms and always matches the negated ones, so NOT_CONTAINS on a null o1 returns
     * true.
     */
    public boolean match(Object o1, Object o2) {
        switch (comparator) {
            case EQUALS:
                return CompareUtils.compare(o1, o2) == 0;
            case NOT_EQUALS:
                return CompareUtils.compare(o1, o2) != 0;
            case GREATER:
                return CompareUtils.compare(o1, o2) > 0;
            case GREATER_OR_EQUALS:
                return CompareUtils.compare(o1, o2) >= 0;
            case LESS:
                return CompareUtils.compare(o1, o2) < 0;
            case LESS_OR_EQUALS:
                return CompareUtils.compare(o1, o2) <= 0;
            case BEGIN_WITH:
                return o1 != null && toString(o1).startsWith(toString(o2));
            case END_WITH:
                return o1 != null && toString(o1).endsWith(toString(o2));
            case CONTAINS:
                return o1 != null && toString(o1).contains(toString(o2));
            case NOT_BEGIN_WITH:
                return o1 == null || !toString(o1).startsWith(toString(o2));
            case NOT_END_WITH:
                return o1 == null || !toString(o1).endsWith(toString(o2));
            case NOT_CONTAINS:
                return o1 == null || !toString(o1).contains(toString(o2));
            default:
                throw new UnsupportedEngineException("Filter Type Not Support : " + this);
        }
    }

    /**
     * Only java.sql.Date is reformatted to year-month-day. Timestamp and Time keep their own
     * toString, and everything else, null included, goes through String.valueOf.
     */
    private String toString(Object object) {
        // 需要特殊转一下，日期型转字符串
        if (object instanceof Date) {
            return dateFormat.format((Date) object);
        }
        if (object instanceof Timestamp) {
            return object.toString();
        }
        if (object instanceof Time) {
            return object.toString();
        }
        return String.valueOf(object);
    }
}
