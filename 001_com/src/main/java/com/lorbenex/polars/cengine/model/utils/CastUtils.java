/*
 * Converts loosely typed values between boolean, int, float, long, double, string, java.sql.Date,
 * Time and Timestamp, one at a time, as arrays and as sets. The Object-taking converters cast to
 * the expected class and turn a ClassCastException into an IllegalArgumentException that names the
 * source class. The DataType-driven overloads use the declared source type to choose a typed
 * overload. A null input becomes a fixed primitive value, for example -Double.MAX_VALUE as a
 * double, while the boxed, string and date outputs map whatever NullUtils flags to null or to a
 * Constants.Null value. Number and date text goes through _StringParser and date parsing through
 * _DateParser, and cast ties the converters together by dispatching on a destination DataType.
 */
package com.lorbenex.polars.cengine.model.utils;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.spi.data.type.DataType;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * All members are static and the class holds no fields, so each result depends only on the
 * arguments and on what _StringParser and _DateParser return.
 */
public class CastUtils {

    /**
     * A null input gives false, so a caller cannot tell null from false; any non-Boolean object
     * throws IllegalArgumentException.
     */
    public static boolean toBoolean(Object o) {
        try {
            // No parsing is attempted: an Integer 1 or the string "true" fails this cast.
            return (o == null ? false : (Boolean) o);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: Boolean from: " + o.getClass());
        }
    }

    /**
     * Accepts any Number and narrows it through intValue, so a Long 4294967297L gives 1 and a
     * Double 3.9 gives 3; null gives -2147483641.
     */
    public static int toInt(Object o) {
        try {
            return (o == null ? -2147483641 : ((Number) o).intValue());
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: int from: " + o.getClass());
        }
    }

    /**
     * Boxes toInt's result, but returns null for any int that NullUtils.isNull flags.
     */
    public static Integer toIntObject(Object o) {
        int value = toInt(o);
        return NullUtils.isNull(value) ? null : value;
    }

    /**
     * Number.floatValue rounds, so a Double 0.1 becomes 0.1f, which widens back to
     * 0.10000000149011612; null gives -3.4028235E38F, which equals -Float.MAX_VALUE.
     */
    public static float toFloat(Object o) {
        try {
            return (o == null ? -3.4028235E38F : ((Number) o).floatValue());
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: float from: " + o.getClass());
        }
    }

    public static Float toFloatObject(Object o) {
        float value = toFloat(o);
        return NullUtils.isNull(value) ? null : value;
    }

    /**
     * Number.longValue truncates, so a Double -2.7 gives -2; null gives -9223372036854775801L.
     */
    public static long toLong(Object o) {
        try {
            return (o == null ? -9223372036854775801L : ((Number) o).longValue());
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: long from: " + o.getClass());
        }
    }

    public static Long toLongObject(Object o) {
        long value = toLong(o);
        return NullUtils.isNull(value) ? null : value;
    }

    /**
     * Null gives -1.7976931348623157E308, which equals -Double.MAX_VALUE; a Long above 2^53 can
     * lose its lowest digits in doubleValue.
     */
    public static double toDouble(Object o) {
        try {
            return (o == null ? -1.7976931348623157E308 : ((Number) o).doubleValue());
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: double from: " + o.getClass());
        }
    }

    public static double toDouble(Object o, DataType src) {
        try {
            // This check runs before any cast, so a flagged input gives -Double.MAX_VALUE whatever
            // src says.
            if (NullUtils.isNull(o)) {
                return -1.7976931348623157E308;
            }

            // Date is tested first; the cast to java.util.Date also accepts its subclasses, and
            // the result is epoch milliseconds.
            if (src.isDate()) {
                return toDouble((java.util.Date) o);
            }
            if (src.isBool()) {
                return toDouble((Boolean) o);
            }
            if (src.isInt()) {
                return toDouble((Integer) o);
            }
            if (src.isFloat()) {
                return toDouble((Float) o);
            }
            if (src.isLong()) {
                return toDouble((Long) o);
            }
            if (src.isDouble()) {
                return toDouble((Double) o);
            }
            // The text is trimmed and parsed by Double.parseDouble; input such as "abc" raises
            // NumberFormatException, which this method does not catch.
            if (src.isString()) {
                return toDouble((String) o);
            }
            if (src.isTime()){
                return toDouble((java.sql.Time) o);
            }
            if (src.isTimeStamp()){
                return toDouble((java.sql.Timestamp) o);
            }

            // Reached only when src matches none of the nine checks.
            throw new IllegalArgumentException("to: double from: " + o.getClass() + ", src type: " + src);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: double from: " + o.getClass() + ", src type: " + src, e);
        }
    }

    public static Double toDoubleObject(Object o, DataType src) {
        double value = toDouble(o, src);
        return NullUtils.isNull(value) ? null : value;
    }

    public static Double toDoubleObject(Object o) {
        double value = toDouble(o);
        return NullUtils.isNull(value) ? null : value;
    }

    /**
     * Uses the object's own toString, so a Double 1.0 gives "1.0" here, while toString(Object,
     * DataType) formats it with the shared number format.
     */
    public static String toString(Object o) {
        try {
            return (o == null ? Constants.Null.STRING : o.toString());
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: String from: " + o.getClass());
        }
    }

    /**
     * Doubles, floats, times, timestamps and dates go through the formatted overloads; everything
     * else goes through toString(Object).
     */
    public static String toString(Object o, DataType src) {
        try {
            if (src.isDouble()) {
                return toString((Double) o);
            }
            if (src.isFloat()) {
                return toString((Float) o);
            }
            if (src.isTime()) {
                return toString((java.sql.Time) o);
            }
            // Both source types select toString(java.util.Date) because the static type of the
            // cast picks the overload.
            if (src.isTimeStamp() || src.isDate()) {
                return toString((java.util.Date) o);
            }
            return toString(o);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: string from: " + o.getClass() + ", src type: " + src, e);
        }
    }

    /**
     * A java.sql.Date is returned unchanged. Any other java.util.Date, Time and Timestamp
     * included, is copied into a new java.sql.Date with the same milliseconds. Null gives
     * Constants.Null.DATE, and any other class throws IllegalArgumentException.
     */
    public static java.sql.Date toDate(Object o) {
        try {
            return (o == null ? Constants.Null.DATE : (java.sql.Date) o);
        } catch (ClassCastException e1) {
            try {
                // Runs only after the direct cast has failed.
                return new java.sql.Date(((java.util.Date) o).getTime());
            } catch (ClassCastException e2) {
                throw new IllegalArgumentException("to: sql.Date from: " + o.getClass());
            }
        }
    }

    /**
     * Uses the same two-step cast as toDate(Object): a Time passes through, other java.util.Date
     * values are rewrapped with the same milliseconds, and null gives Constants.Null.TIME.
     */
    public static Time toTime(Object o) {
        try {
            return (o == null ? Constants.Null.TIME : (Time) o);
        } catch (ClassCastException e1) {
            try {
                return new Time(((java.util.Date) o).getTime());
            } catch (ClassCastException e2) {
                throw new IllegalArgumentException("to: sql.Time from: " + o.getClass());
            }
        }
    }

    /**
     * A Timestamp built here from getTime carries only millisecond precision.
     */
    public static Timestamp toTimestamp(Object o) {
        try {
            return (o == null ? Constants.Null.TIMESTAMP : (Timestamp) o);
        } catch (ClassCastException e1) {
            try {
                return new Timestamp(((java.util.Date) o).getTime());
            } catch (ClassCastException e2) {
                throw new IllegalArgumentException("to: sql.Timestamp from: " + o.getClass());
            }
        }
    }

    /**
     * Trims before parsing, so " 42 " gives 42; empty text as StringUtils.isEmpty judges it gives
     * -2147483641; text that Integer.parseInt rejects raises an uncaught NumberFormatException.
     */
    public static int toInt(String o) {
        try {
            return (StringUtils.isEmpty(o) ? -2147483641 : Integer.parseInt(o.trim()));
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: int from: " + o.getClass());
        }
    }

    /**
     * Float.parseFloat also accepts forms such as "1e3" and "NaN".
     */
    public static float toFloat(String o) {
        try {
            return (StringUtils.isEmpty(o) ? -3.4028235E38F : Float.parseFloat(o.trim()));
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: float from: " + o.getClass());
        }
    }

    /**
     * Long.parseLong rejects "1.5" with NumberFormatException rather than truncating it.
     */
    public static long toLong(String o) {
        try {
            return (StringUtils.isEmpty(o) ? -9223372036854775801L : Long.parseLong(o.trim()));
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: long from: " + o.getClass());
        }
    }

    public static double toDouble(String o) {
        try {
            return (StringUtils.isEmpty(o) ? -1.7976931348623157E308 : Double.parseDouble(o.trim()));
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: double from: " + o.getClass());
        }
    }

    /**
     * Unlike the numeric string parsers, this returns null for empty text. The pattern reads
     * year-month-day, then 24-hour hours:minutes:seconds, in the JVM default time zone.
     * SimpleDateFormat is lenient by default, so out-of-range fields roll over, and text after the
     * matched part is ignored.
     */
    public static Timestamp toTimestamp(String value) {
        try {
            if (StringUtils.isEmpty(value)) {
                return null;
            }
            // A new formatter is made on each call, so concurrent callers never share a
            // SimpleDateFormat, which is not thread-safe.
            java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(value);
            return new Timestamp(date.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("to: sql.Timestamp from: " + value.getClass());
        }
    }

    /**
     * The cast truncates toward zero and saturates: 3.9 gives 3, -3.9 gives -3, 1e10 gives
     * 2147483647, and an unflagged NaN gives 0.
     */
    public static int toInt(double value) {
        if (NullUtils.isNull(value)) {
            return -2147483641;
        }
        return (int) value;
    }

    public static int toInt(float value) {
        if (NullUtils.isNull(value)) {
            return -2147483641;
        }
        return (int) value;
    }

    /**
     * Narrowing keeps only the low 32 bits: 4294967297L gives 1 and 2147483648L gives -2147483648.
     */
    public static int toInt(long value) {
        if (NullUtils.isNull(value)) {
            return -2147483641;
        }
        return (int) value;
    }

    /**
     * The implicit widening rounds beyond 2^24, so 16777217 becomes 16777216.0f.
     */
    public static float toFloat(int value) {
        if (NullUtils.isNull(value)) {
            return -3.4028235E38F;
        }
        return value;
    }

    public static float toFloat(long value) {
        if (NullUtils.isNull(value)) {
            return -3.4028235E38F;
        }
        return value;
    }

    /**
     * Narrowing rounds, and a double beyond float range such as 1e39 becomes Infinity.
     */
    public static float toFloat(double value) {
        if (NullUtils.isNull(value)) {
            return -3.4028235E38F;
        }
        return (float) value;
    }

    public static long toLong(int value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return value;
    }

    /**
     * Truncates, so 2.5f gives 2; values beyond long range saturate.
     */
    public static long toLong(float value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return (long) value;
    }

    public static long toLong(double value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return (long) value;
    }

    public static double toDouble(int value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    /**
     * Rounds beyond 2^53, so 9007199254740993L becomes 9007199254740992.0.
     */
    public static double toDouble(long value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    /**
     * A float that NullUtils.isIllegal reports also maps to -Double.MAX_VALUE, just like a flagged
     * one.
     */
    public static double toDouble(float value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        if (NullUtils.isIllegal(value)) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    public static String toString(boolean value) {
        return String.valueOf(value);
    }

    /**
     * The primitive overloads return plain null for a flagged value, whereas the boxed overloads
     * further down return Constants.Null.STRING.
     */
    public static String toString(int value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * The text comes from the number format that _StringParser holds, so its form follows that
     * shared format.
     */
    public static String toString(float value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return _StringParser.getInstance().getNumberFormat().format(value);
    }

    public static String toString(long value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return String.valueOf(value);
    }

    /**
     * Flagged and illegal doubles both return null before any formatting happens.
     */
    public static String toString(double value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        if (NullUtils.isIllegal(value)) {
            return null;
        }
        return _StringParser.getInstance().getNumberFormat().format(value);
    }

    /**
     * Boxes the value, or returns null when NullUtils flags it; the float, long and double
     * overloads below work the same way.
     */
    public static Object toObject(int value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return value;
    }

    public static Object toObject(float value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return value;
    }

    public static Object toObject(long value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return value;
    }

    public static Object toObject(double value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return value;
    }

    /**
     * Reads the int as milliseconds since the epoch, so 1000 gives one second after it; an int
     * reaches only about 24.8 days either side of the epoch.
     */
    public static java.sql.Date toDate(int value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new java.sql.Date(value);
    }

    /**
     * A flagged value gives null here, whereas toDate(Object) gives Constants.Null.DATE for null.
     */
    public static java.sql.Date toDate(long value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new java.sql.Date(value);
    }

    public static Time toTime(long value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Time(value);
    }

    public static Timestamp toTimestamp(long value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Timestamp(value);
    }

    /**
     * Returns epoch milliseconds; the Time and Timestamp overloads below do the same.
     */
    public static long toLong(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return value.getTime();
    }

    public static long toLong(Time value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return value.getTime();
    }

    /**
     * Timestamp.getTime includes the whole milliseconds of the nanos field and drops anything
     * finer.
     */
    public static long toLong(Timestamp value) {
        if (NullUtils.isNull(value)) {
            return -9223372036854775801L;
        }
        return value.getTime();
    }

    /**
     * The full millisecond value is copied, so the time of day is not cleared in the resulting
     * java.sql.Date.
     */
    public static java.sql.Date toDate(Time value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new java.sql.Date(value.getTime());
    }

    public static java.sql.Date toDate(Timestamp value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new java.sql.Date(value.getTime());
    }

    /**
     * Every Boolean, null included, maps to Constants.Null.DATE; toDate(Object, DataType) sends
     * boolean sources here.
     */
    public static java.sql.Date toDate(Boolean value) {
        return Constants.Null.DATE;
    }

    /**
     * Checks both the reference and its int value, so a null Integer and a flagged int both give
     * Constants.Null.DATE.
     */
    public static java.sql.Date toDate(Integer value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.intValue()))) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValue());
    }

    /**
     * longValue truncates fractional milliseconds, so 1500.9f gives 1500 ms.
     */
    public static java.sql.Date toDate(Float value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.floatValue()))) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValue());
    }

    public static java.sql.Date toDate(Long value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.longValue()))) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValue());
    }

    /**
     * A double that NullUtils.isIllegal reports is also rejected before it is truncated to
     * milliseconds.
     */
    public static java.sql.Date toDate(Double value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.doubleValue()))) {
            return Constants.Null.DATE;
        }
        if (NullUtils.isIllegal(value.doubleValue())) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValue());
    }

    /**
     * Non-empty text goes to _DateParser, and its failures are not translated here.
     */
    public static java.sql.Date toDate(String value) {
        try {
            return (StringUtils.isEmpty(value) ? Constants.Null.DATE : _DateParser.getInstance().parse(value));
        } catch (ClassCastException e) {
            throw new IllegalArgumentException("to: sql.Date from: " + value.getClass());
        }
    }

    public static java.sql.Date toDate(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.DATE;
        }
        return value;
    }

    public static java.sql.Date toDate(java.util.Date value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.getTime());
    }

    /**
     * longValueExact throws ArithmeticException for a fractional part or a value beyond long
     * range, so 1.5 fails instead of becoming 1.
     */
    public static java.sql.Date toDate(BigDecimal value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValueExact());
    }

    /**
     * Parses the single character as a one-letter string through toDate(String).
     */
    public static java.sql.Date toDate(Character value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.DATE;
        }
        return toDate(value.toString());
    }

    /**
     * Infinities give Constants.Null.DATE instead of saturating; a Double NaN passes these checks,
     * and its longValue is 0, which gives the epoch instant.
     */
    public static java.sql.Date toDate(Number value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.DATE;
        }
        if ((value.doubleValue() == Double.POSITIVE_INFINITY)
                || (value.doubleValue() == Double.NEGATIVE_INFINITY)) {
            return Constants.Null.DATE;
        }
        return new java.sql.Date(value.longValue());
    }

    /**
     * Tests number, date, string and boolean in that order; the casts select toDate(Number),
     * toDate(java.util.Date), toDate(String) and toDate(Boolean). Any other src gives
     * Constants.Null.DATE rather than an exception. Example: src long with Long 86400000L gives a
     * java.sql.Date one day after the epoch.
     */
    public static java.sql.Date toDate(Object value, DataType src) {
        try {
            if(src.isNumber()) return toDate((java.lang.Number)value);
            if(src.isDate()) return toDate((Date)value);
            if(src.isString()) return toDate((String)value);
            if(src.isBool()) return toDate((Boolean) value);
            return Constants.Null.DATE;
        } catch (ClassCastException e) {
          throw new IllegalArgumentException("to: date from: " + value.getClass() + ", src type: " + src, e);
        }
    }

    /**
     * true gives 1.0 and false gives 0.0; a null reference gives -Double.MAX_VALUE.
     */
    public static double toDouble(Boolean value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.booleanValue()))) {
            return -1.7976931348623157E308;
        }
        return value ? 1 : 0;
    }

    public static double toDouble(Integer value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.intValue()))) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    /**
     * Delegates so that the float's null and illegal checks also apply.
     */
    public static double toDouble(Float value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return toDouble(value.floatValue());
    }

    public static double toDouble(Long value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.longValue()))) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    /**
     * Checks in order for a null reference, a flagged double and an illegal double; each returns
     * -Double.MAX_VALUE.
     */
    public static double toDouble(Double value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        if (NullUtils.isNull(value.doubleValue())) {
            return -1.7976931348623157E308;
        }
        if (NullUtils.isIllegal(value.doubleValue())) {
            return -1.7976931348623157E308;
        }
        return value;
    }

    /**
     * Epoch milliseconds widened to double; the result is exact while the magnitude stays within
     * 2^53.
     */
    public static double toDouble(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value.getTime();
    }

    public static double toDouble(Time value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value.getTime();
    }

    public static double toDouble(Timestamp value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value.getTime();
    }

    public static double toDouble(java.util.Date value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value.getTime();
    }

    /**
     * doubleValue rounds to the nearest double, and magnitudes beyond Double.MAX_VALUE become
     * infinite.
     */
    public static double toDouble(BigDecimal value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return value.doubleValue();
    }

    /**
     * '7' gives 7.0; a non-numeric character makes Double.parseDouble throw NumberFormatException.
     */
    public static double toDouble(Character value) {
        if (NullUtils.isNull(value)) {
            return -1.7976931348623157E308;
        }
        return toDouble(value.toString());
    }

    /**
     * The boxed overloads return Constants.Null.STRING for null or flagged values.
     */
    public static String toString(Boolean value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.booleanValue()))) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    public static String toString(Integer value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.intValue()))) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    /**
     * Delegates to toString(float), which returns plain null for a flagged value, so this overload
     * can return null as well as Constants.Null.STRING; the Double overload below behaves the same
     * way.
     */
    public static String toString(Float value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return toString(value.floatValue());
    }

    public static String toString(Long value) {
        if ((NullUtils.isNull(value)) || (NullUtils.isNull(value.longValue()))) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    public static String toString(Double value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return toString(value.doubleValue());
    }

    /**
     * Uses the number's own toString and skips the shared number format.
     */
    public static String toString(Number value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    /**
     * The java.sql.Date, java.util.Date, Time and Timestamp overloads all use the same
     * getDateFormat, so a Time prints with the same pattern as a date.
     */
    public static String toString(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return _StringParser.getInstance().getDateFormat().format(value);
    }

    public static String toString(java.util.Date value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return _StringParser.getInstance().getDateFormat().format(value);
    }

    public static String toString(Time value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return _StringParser.getInstance().getDateFormat().format(value);
    }

    public static String toString(Timestamp value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return _StringParser.getInstance().getDateFormat().format(value);
    }

    /**
     * BigDecimal.toString can use exponent notation: a value with negative scale, such as 1E+3,
     * prints as "1E+3".
     */
    public static String toString(BigDecimal value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    public static String toString(Character value) {
        if (NullUtils.isNull(value)) {
            return Constants.Null.STRING;
        }
        return value.toString();
    }

    /**
     * The full milliseconds are kept, so the date part is still present in the Time.
     */
    public static Time toTime(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Time(value.getTime());
    }

    public static Time toTime(Timestamp value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Time(value.getTime());
    }

    /**
     * A time source is cast directly. Any other source goes through toDate(Object, DataType), with
     * its type rules and null results, and the date's milliseconds then become a Time; a boolean
     * source thus ends in toTime(Constants.Null.DATE).
     */
    public static Time toTime(Object value, DataType src) {
        if(src.isTime()) {
            try {
                return (Time) value;
            } catch (ClassCastException e) {
                throw new IllegalArgumentException("to: time from: " + value.getClass() + ", src type: " + src, e);
            }
        }
        java.sql.Date t = toDate(value, src);
        return toTime(t);
    }


    public static Timestamp toTimestamp(Time value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Timestamp(value.getTime());
    }

    public static Timestamp toTimestamp(java.sql.Date value) {
        if (NullUtils.isNull(value)) {
            return null;
        }
        return new Timestamp(value.getTime());
    }

    /**
     * Always goes through toDate(Object, DataType), so a number is read as epoch milliseconds and
     * a string is parsed by _DateParser, not by the "yyyy-MM-dd HH:mm:ss" parser above.
     */
    public static Timestamp toTimestamp(Object value, DataType src) {
        java.sql.Date t = toDate(value, src);
        return toTimestamp(t);
    }

    /**
     * Each array converter returns a new array of the same length, converted element by element
     * with the Object overload. A null element takes that overload's null result, such as false or
     * -2147483641.
     */
    public static boolean[] toBoolean(Object[] o) {
        boolean[] values = new boolean[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toBoolean(o[i]);
        }
        return values;
    }

    public static int[] toInt(Object[] o) {
        int[] values = new int[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toInt(o[i]);
        }
        return values;
    }

    public static float[] toFloat(Object[] o) {
        float[] values = new float[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toFloat(o[i]);
        }
        return values;
    }

    public static long[] toLong(Object[] o) {
        long[] values = new long[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toLong(o[i]);
        }
        return values;
    }

    public static double[] toDouble(Object[] o) {
        double[] values = new double[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toDouble(o[i]);
        }
        return values;
    }

    public static String[] toString(Object[] o) {
        String[] values = new String[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toString(o[i]);
        }
        return values;
    }

    public static java.sql.Date[] toDate(Object[] o) {
        java.sql.Date[] values = new java.sql.Date[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toDate(o[i]);
        }
        return values;
    }

    public static Time[] toTime(Object[] o) {
        Time[] values = new Time[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toTime(o[i]);
        }
        return values;
    }

    public static Timestamp[] toTimestamp(Object[] o) {
        Timestamp[] values = new Timestamp[o.length];
        for (int i = 0; i < values.length; i++) {
            values[i] = toTimestamp(o[i]);
        }
        return values;
    }

    /**
     * Sets collapse duplicates; since toBoolean maps null to false, null and Boolean.FALSE merge
     * into one element.
     */
    public static Set<Boolean> toBooleanSet(Object[] o) {
        Set<Boolean> set = new HashSet<Boolean>();
        for (Object item : o) {
            set.add(toBoolean(item));
        }
        return set;
    }

    /**
     * Uses the boxed converter, so flagged values become one shared null element.
     */
    public static Set<Integer> toIntSet(Object[] o) {
        Set<Integer> set = new HashSet<Integer>();
        for (Object item : o) {
            set.add(toIntObject(item));
        }
        return set;
    }

    public static Set<Float> toFloatSet(Object[] o) {
        Set<Float> set = new HashSet<Float>();
        for (Object item : o) {
            set.add(toFloatObject(item));
        }
        return set;
    }

    public static Set<Long> toLongSet(Object[] o) {
        Set<Long> set = new HashSet<Long>();
        for (Object item : o) {
            set.add(toLongObject(item));
        }
        return set;
    }

    public static Set<Double> toDoubleSet(Object[] o) {
        Set<Double> set = new HashSet<Double>();
        for (Object item : o) {
            set.add(toDoubleObject(item));
        }
        return set;
    }

    public static Set<String> toStringSet(Object[] o) {
        Set<String> set = new HashSet<String>();
        for (Object item : o) {
            set.add(toString(item));
        }
        return set;
    }

    /**
     * Null items become Constants.Null.DATE, and duplicates are judged by java.sql.Date equality.
     */
    public static Set<java.sql.Date> toDateSet(Object[] o) {
        Set<java.sql.Date> set = new HashSet<java.sql.Date>();
        for (Object item : o) {
            set.add(toDate(item));
        }
        return set;
    }

    public static Set<Time> toTimeSet(Object[] o) {
        Set<Time> set = new HashSet<Time>();
        for (Object item : o) {
            set.add(toTime(item));
        }
        return set;
    }

    public static Set<Timestamp> toTimestampSet(Object[] o) {
        Set<Timestamp> set = new HashSet<Timestamp>();
        for (Object item : o) {
            set.add(toTimestamp(item));
        }
        return set;
    }

    /**
     * Elements are kept unconverted; duplicates by equals collapse, and any nulls become a single
     * null element.
     */
    public static Set<Object> toObjectSet(Object[] o) {
        return new HashSet<Object>(Arrays.asList(o));
    }

    /**
     * Chooses the converter by destination type, testing bool, int, float, long, double, string,
     * date, time and timestamp in that order. The unchecked cast means that a T which does not
     * match the result fails with ClassCastException only where the caller uses it. Example:
     * destType long with Integer 7 gives Long 7 via toLongObject, and destType bool with null
     * gives Boolean.FALSE, never null.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <T> T cast(@Nullable Object o, @Nonnull DataType destType) {
        if (destType.isBool()) {
            return (T) Boolean.valueOf(toBoolean(o));
        } else if (destType.isInt()) {
            return (T) toIntObject(o);
        } else if (destType.isFloat()) {
            return (T) toFloatObject(o);
        } else if (destType.isLong()) {
            return (T) toLongObject(o);
        } else if (destType.isDouble()) {
            return (T) toDoubleObject(o);
        } else if (destType.isString()) {
            return (T) toString(o);
        } else if (destType.isDate()) {
            return (T) toDate(o);
        } else if (destType.isTime()) {
            return (T) toTime(o);
        } else if (destType.isTimeStamp()) {
            return (T) toTimestamp(o);
        }

        // Reached only for a type that none of the nine checks accept; a null input shows as
        // "null" in the message.
        throw new IllegalArgumentException(String.format("to: %s from: %s", destType, o == null ? null : o.getClass()));
    }

    /**
     * Has no empty check, unlike toTimestamp(String). The pattern puts a colon before the
     * three-digit millisecond field, so text with a dot there fails to parse and becomes
     * IllegalArgumentException.
     */
    public static java.sql.Timestamp toTimestampWithMs(String value) {
        try {
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
            java.util.Date date = df.parse(value);
            return new java.sql.Timestamp(date.getTime());
        } catch (ParseException e) {
            throw new IllegalArgumentException("to: sql.Timestamp from: " + value.getClass());
        }
    }
}
