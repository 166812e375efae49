/*
 * Lists the filter comparison operators and evaluates them against values. matchTarget takes two
 * doubles and accepts only the six ordering operators; matchDimension accepts all twelve. In
 * matchDimension the ordering operators go to CompareUtils.compare on the raw objects, and the
 * text operators match string forms built by the private toString helper. Each constant carries
 * its symbol or phrase, read back through getValue.
 */
package com.solberix.api.bicriteria.bicondition;

import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.data.NullUtils;
import com.fr.third.org.apache.commons.lang3.time.DateFormatUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;

public enum BIComparator {
    EQUALS("="),
    NOT_EQUALS("!="),
    GREATER(">"),
    GREATER_OR_EQUALS(">="),
    LESS("<"),
    LESS_OR_EQUALS("<="),
    BEGIN_WITH("begin with"),
    END_WITH("end with"),
    CONTAINS("contains"),
    NOT_BEGIN_WITH("not begin with"),
    NOT_END_WITH("not end with"),
    NOT_CONTAINS("not contains"),
    ;

    /**
     * Symbol or phrase fixed per constant, such as ">=" or "not begin with"; it differs from the
     * enum's name().
     */
    private String value;

    BIComparator(String value) {
        this.value = value;
    }

    /**
     * Wraps the symbol for display, so GREATER prints as BIComparator{value='>'}; callers needing
     * the bare symbol use getValue.
     */
    @Override
    public String toString() {
        return "BIComparator{" +
                "value='" + value + '\'' +
                '}';
    }

    /**
     * Tests the sign of a single CompareUtils.compare(num1, num2) result: zero for EQUALS,
     * positive for GREATER, and so on. A text operator such as CONTAINS reaches the default branch
     * and throws UnsupportedEngineException.
     */
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    public boolean matchTarget(double num1, double num2) {
        switch (this) {
            case EQUALS:
                return CompareUtils.compare(num1, num2) == 0;
            case NOT_EQUALS:
                return CompareUtils.compare(num1, num2) != 0;
            case GREATER:
                return CompareUtils.compare(num1, num2) > 0;
            case GREATER_OR_EQUALS:
                return CompareUtils.compare(num1, num2) >= 0;
            case LESS:
                return CompareUtils.compare(num1, num2) < 0;
            case LESS_OR_EQUALS:
                return CompareUtils.compare(num1, num2) <= 0;
            default:
                throw new UnsupportedEngineException("Target Filter Type Not Support : " + this);
        }
    }

    /**
     * When NullUtils.isValueNull flags the data value, every positive text operator is false and
     * every NOT_ variant is true, and no string is built. The right side gets no such check, so a
     * null right becomes the text "null"; CONTAINS on "abc" is then false.
     */
    @SuppressWarnings("squid:MethodCyclomaticComplexity")
    public boolean matchDimension(Object data, Object right) {
        switch (this) {
            case EQUALS:
                return CompareUtils.compare(data, right) == 0;
            case NOT_EQUALS:
                return CompareUtils.compare(data, right) != 0;
            case GREATER:
                return CompareUtils.compare(data, right) > 0;
            case GREATER_OR_EQUALS:
                return CompareUtils.compare(data, right) >= 0;
            case LESS:
                return CompareUtils.compare(data, right) < 0;
            case LESS_OR_EQUALS:
                return CompareUtils.compare(data, right) <= 0;
            case BEGIN_WITH:
                return !NullUtils.isValueNull(data) && toString(data).startsWith(toString(right));
            case END_WITH:
                return !NullUtils.isValueNull(data) && toString(data).endsWith(toString(right));
            case CONTAINS:
                return !NullUtils.isValueNull(data) && toString(data).contains(toString(right));
            case NOT_BEGIN_WITH:
                return NullUtils.isValueNull(data) || !toString(data).startsWith(toString(right));
            case NOT_END_WITH:
                return NullUtils.isValueNull(data) || !toString(data).endsWith(toString(right));
            case NOT_CONTAINS:
                return NullUtils.isValueNull(data) || !toString(data).contains(toString(right));
            default:
                throw new UnsupportedEngineException("Dimension Filter Type Not Support : " + this);
        }
    }

    /**
     * Builds the text used by the text operators. A java.sql.Date renders as yyyy-MM-dd, Timestamp
     * and Time keep their own text, Doubles avoid exponent form, and everything else goes through
     * String.valueOf.
     */
    private String toString(Object o) {
        if (o instanceof Date) {
            return DateFormatUtils.format((Date)o, "yyyy-MM-dd");
        } else if (o instanceof Timestamp) {
            return o.toString();
        } else if (o instanceof Time) {
            return o.toString();
        } else if (o instanceof Double) {
            String doubleStr = o.toString();
            // avoid scientific notation for very large or small values
            if (doubleStr.contains("E")) {
                // Fixed two decimals using the default locale's symbols: 1.2345E7 becomes
                // 12345000.00 and 1.0E-5 becomes 0.00.
                DecimalFormat df = new DecimalFormat("0.00");
                return df.format(o);
            } else {
                // Doubles whose magnitude is from 0.001 up to below ten million print plainly, so
                // 2.5 stays "2.5".
                return doubleStr;
            }
        } else {
            return String.valueOf(o);
        }
    }

    public String getValue() {
        return this.value;
    }
}
