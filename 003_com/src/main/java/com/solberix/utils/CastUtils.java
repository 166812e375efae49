/*
 * Converts loosely typed cell values into booleans, numbers, strings and SQL date, time and
 * timestamp values, one at a time, as arrays and as sets. Primitive results carry the
 * Constants.Null markers and object results carry null, and each primitive overload checks its
 * input with NullUtils first, so a marker of one type maps to the marker of the result type
 * instead of passing on as a plain number. Object inputs are tested by kind: numbers, booleans and
 * dates directly, anything else through its toString text, which the private parseDate,
 * parseDouble and toMillis helpers read. The array versions map element by element and treat a
 * null array as empty.
 */
package com.solberix.utils;

import com.solberix.constant.Constants;
import com.solberix.constant.Type;
import com.solberix.utils.data.NullUtils;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

/**
 * Conversions between cell values. Primitive results use the null markers of
 * {@link Constants.Null} for null or unconvertible input; object results use null.
 */
public final class CastUtils {

    private CastUtils() {
    }

    // ------------------------------------------------------------------ boolean

    public static boolean toBoolean(Object value) {
        if (value == null) {
            return Constants.Null.BOOL;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            // A number that is a null marker counts as false; any other nonzero value is true, so
            // 0.5 gives true.
            return !NullUtils.isValueNull(value) && ((Number) value).doubleValue() != 0;
        }
        String s = value.toString().trim();
        // After trimming, text is true only for "true" in any case or exactly "1"; "yes" and "1.0"
        // give false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    public static boolean[] toBoolean(Object[] values) {
        // A null array gives an empty result rather than an exception; the other array converters
        // do the same.
        boolean[] result = new boolean[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toBoolean(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ int

    public static int toInt(Object value) {
        if (value == null) {
            return Constants.Null.INT;
        }
        if (value instanceof Number) {
            // Numbers pass through double, so fractions truncate toward zero (3.9 gives 3, -3.9
            // gives -3), and values past the int range saturate, e.g. 1e10 gives
            // Integer.MAX_VALUE.
            return NullUtils.isValueNull(value) ? Constants.Null.INT : toInt(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        // Text is read as a double, so "3.7" gives 3; text that parseDouble cannot read comes back
        // as the double marker and becomes the int marker.
        double d = parseDouble(value.toString());
        return NullUtils.isNull(d) ? Constants.Null.INT : (int) d;
    }

    public static int toInt(long value) {
        // The narrowing cast keeps the low 32 bits, so 4294967297L gives 1, unlike toInt(Object),
        // which saturates.
        return NullUtils.isNull(value) ? Constants.Null.INT : (int) value;
    }

    public static int toInt(float value) {
        return NullUtils.isNull(value) || Float.isNaN(value) ? Constants.Null.INT : (int) value;
    }

    public static int toInt(double value) {
        return NullUtils.isNull(value) || Double.isNaN(value) ? Constants.Null.INT : (int) value;
    }

    public static int[] toInt(Object[] values) {
        int[] result = new int[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toInt(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ long

    public static long toLong(Object value) {
        if (value == null) {
            return Constants.Null.LONG;
        }
        // Integral boxes take longValue directly because a detour through double would round
        // values past 2^53, e.g. 9007199254740993 would become 9007199254740992.
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return NullUtils.isValueNull(value) ? Constants.Null.LONG : ((Number) value).longValue();
        }
        if (value instanceof Number) {
            return NullUtils.isValueNull(value) ? Constants.Null.LONG : toLong(((Number) value).doubleValue());
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1L : 0L;
        }
        String s = value.toString().trim();
        try {
            // Integer text is tried first for the same exactness; date text then gives its
            // milliseconds, and decimal text is truncated last, e.g. "12.9" gives 12.
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            java.util.Date date = parseDate(s);
            if (date != null) {
                return date.getTime();
            }
            double d = parseDouble(s);
            return NullUtils.isNull(d) ? Constants.Null.LONG : (long) d;
        }
    }

    /**
     * Milliseconds of the date; a null date gives the long null marker.
     */
    public static long toLong(java.util.Date date) {
        return date == null ? Constants.Null.LONG : date.getTime();
    }

    public static long toLong(int value) {
        // Widening still needs the check, so that the int marker becomes the long marker instead
        // of an ordinary long number.
        return NullUtils.isNull(value) ? Constants.Null.LONG : value;
    }

    public static long toLong(float value) {
        return NullUtils.isNull(value) || Float.isNaN(value) ? Constants.Null.LONG : (long) value;
    }

    public static long toLong(double value) {
        return NullUtils.isNull(value) || Double.isNaN(value) ? Constants.Null.LONG : (long) value;
    }

    public static long[] toLong(Object[] values) {
        long[] result = new long[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toLong(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ float

    public static float toFloat(Object value) {
        if (value == null) {
            return Constants.Null.FLOAT;
        }
        if (value instanceof Number) {
            return NullUtils.isValueNull(value) ? Constants.Null.FLOAT : toFloat(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1F : 0F;
        }
        // Text goes through parseDouble, so an unreadable string reaches toFloat(double) as the
        // double marker and comes out as the float marker.
        return toFloat(parseDouble(value.toString()));
    }

    public static float toFloat(int value) {
        return NullUtils.isNull(value) ? Constants.Null.FLOAT : value;
    }

    public static float toFloat(long value) {
        return NullUtils.isNull(value) ? Constants.Null.FLOAT : value;
    }

    public static float toFloat(double value) {
        // Only the marker is mapped; a finite value beyond the float range turns into infinity
        // under the cast, e.g. 1e39 gives Float.POSITIVE_INFINITY.
        if (NullUtils.isNull(value)) {
            return Constants.Null.FLOAT;
        }
        return (float) value;
    }

    public static float[] toFloat(Object[] values) {
        float[] result = new float[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toFloat(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ double

    public static double toDouble(Object value) {
        if (value == null) {
            return Constants.Null.DOUBLE;
        }
        if (value instanceof Number) {
            if (NullUtils.isValueNull(value)) {
                return Constants.Null.DOUBLE;
            }
            // A Long above 2^53 is rounded to the nearest double here.
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1D : 0D;
        }
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        return parseDouble(value.toString());
    }

    /**
     * Converts a value whose column type is known. Dates become their milliseconds.
     */
    public static double toDouble(Object value, Type type) {
        if (value == null) {
            return Constants.Null.DOUBLE;
        }
        if (type != null && type.isDateType()) {
            long l = toLong(value);
            // The long marker is mapped to the double marker before widening.
            return NullUtils.isNull(l) ? Constants.Null.DOUBLE : l;
        }
        return toDouble(value);
    }

    public static double toDouble(int value) {
        return NullUtils.isNull(value) ? Constants.Null.DOUBLE : value;
    }

    public static double toDouble(long value) {
        return NullUtils.isNull(value) ? Constants.Null.DOUBLE : value;
    }

    public static double toDouble(float value) {
        // Float widening is exact in binary, so 0.1f becomes 0.10000000149011612.
        return NullUtils.isNull(value) ? Constants.Null.DOUBLE : value;
    }

    public static double toDouble(boolean value) {
        return value ? 1D : 0D;
    }

    public static double[] toDouble(Object[] values) {
        double[] result = new double[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toDouble(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ string

    /**
     * Null and null markers give null.
     */
    public static String toString(Object value) {
        if (NullUtils.isValueNull(value)) {
            return Constants.Null.STRING;
        }
        if (value instanceof Double || value instanceof Float) {
            // A Float is rebuilt from its own decimal text, so 0.1f prints "0.1" rather than its
            // widened binary value; formatNumber then avoids E notation.
            return formatNumber(value instanceof Float ? Double.parseDouble(value.toString()) : ((Number) value).doubleValue());
        }
        return value.toString();
    }

    /**
     * Converts a value of a known column type; dates stored as longs are rendered as dates.
     */
    public static String toString(Object value, Type type) {
        if (NullUtils.isValueNull(value)) {
            return Constants.Null.STRING;
        }
        // Only numbers with a date, time or timestamp type are rendered as dates, e.g. a
        // millisecond long with Timestamp prints as yyyy-mm-dd hh:mm:ss.fffffffff; text of those
        // types passes through unchanged.
        if (type != null && value instanceof Number) {
            switch (type) {
                case Date:
                    return toDate(value).toString();
                case Time:
                    return toTime(value).toString();
                case Timestamp:
                    return toTimestamp(value).toString();
                default:
                    break;
            }
        }
        return toString(value);
    }

    public static String[] toString(Object[] values) {
        String[] result = new String[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toString(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ date, time, timestamp

    public static Date toDate(long value) {
        // A long marker gives Constants.Null.DATE; any other long is taken as epoch milliseconds.
        return NullUtils.isNull(value) ? Constants.Null.DATE : new Date(value);
    }

    public static Date toDate(Object value) {
        if (NullUtils.isValueNull(value)) {
            return Constants.Null.DATE;
        }
        // Only a java.sql.Date is returned as is; a Timestamp or other java.util.Date is rebuilt
        // from its milliseconds.
        if (value instanceof Date) {
            return (Date) value;
        }
        long l = toMillis(value);
        return NullUtils.isNull(l) ? Constants.Null.DATE : new Date(l);
    }

    public static Date toDate(Object value, Type type) {
        return toDate(value);
    }

    public static Date[] toDate(Object[] values) {
        Date[] result = new Date[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toDate(values[i]);
        }
        return result;
    }

    public static Time toTime(long value) {
        return NullUtils.isNull(value) ? Constants.Null.TIME : new Time(value);
    }

    public static Time toTime(Object value) {
        if (NullUtils.isValueNull(value)) {
            return Constants.Null.TIME;
        }
        if (value instanceof Time) {
            return (Time) value;
        }
        // Time.valueOf is tried first, so any text it accepts is taken as a time of day before the
        // general date and number forms are tried.
        if (value instanceof String) {
            try {
                return Time.valueOf(((String) value).trim());
            } catch (IllegalArgumentException ignore) {
                // not hh:mm:ss, try the general forms below
            }
        }
        long l = toMillis(value);
        return NullUtils.isNull(l) ? Constants.Null.TIME : new Time(l);
    }

    public static Time toTime(Object value, Type type) {
        return toTime(value);
    }

    public static Time[] toTime(Object[] values) {
        Time[] result = new Time[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toTime(values[i]);
        }
        return result;
    }

    public static Timestamp toTimestamp(long value) {
        return NullUtils.isNull(value) ? Constants.Null.TIMESTAMP : new Timestamp(value);
    }

    public static Timestamp toTimestamp(Object value) {
        if (NullUtils.isValueNull(value)) {
            return Constants.Null.TIMESTAMP;
        }
        if (value instanceof Timestamp) {
            return (Timestamp) value;
        }
        long l = toMillis(value);
        return NullUtils.isNull(l) ? Constants.Null.TIMESTAMP : new Timestamp(l);
    }

    public static Timestamp toTimestamp(Object value, Type type) {
        return toTimestamp(value);
    }

    public static Timestamp[] toTimestamp(Object[] values) {
        Timestamp[] result = new Timestamp[values == null ? 0 : values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = toTimestamp(values[i]);
        }
        return result;
    }

    // ------------------------------------------------------------------ boxing

    public static Object toObject(int value) {
        // Boxing maps the marker to a real null, so boxed results hold null rather than a marker.
        return NullUtils.isNull(value) ? null : Integer.valueOf(value);
    }

    public static Object toObject(long value) {
        return NullUtils.isNull(value) ? null : Long.valueOf(value);
    }

    public static Object toObject(float value) {
        return NullUtils.isNull(value) ? null : Float.valueOf(value);
    }

    public static Object toObject(double value) {
        return NullUtils.isNull(value) ? null : Double.valueOf(value);
    }

    public static Object toObject(boolean value) {
        // Booleans have no marker check and are always boxed.
        return value;
    }

    // ------------------------------------------------------------------ sets

    public static Set<Boolean> toBooleanSet(Object[] values) {
        Set<Boolean> set = new HashSet<>();
        for (boolean b : toBoolean(values)) {
            set.add(b);
        }
        return set;
    }

    public static Set<Integer> toIntSet(Object[] values) {
        Set<Integer> set = new HashSet<>();
        // Values that convert alike collapse: "1", 1 and 1.9 all become 1, giving a one-element
        // set, and null entries add the int marker as a member.
        for (int i : toInt(values)) {
            set.add(i);
        }
        return set;
    }

    public static Set<Float> toFloatSet(Object[] values) {
        Set<Float> set = new HashSet<>();
        for (float f : toFloat(values)) {
            set.add(f);
        }
        return set;
    }

    public static Set<Long> toLongSet(Object[] values) {
        Set<Long> set = new HashSet<>();
        for (long l : toLong(values)) {
            set.add(l);
        }
        return set;
    }

    public static Set<Double> toDoubleSet(Object[] values) {
        Set<Double> set = new HashSet<>();
        for (double d : toDouble(values)) {
            set.add(d);
        }
        return set;
    }

    public static Set<String> toStringSet(Object[] values) {
        Set<String> set = new HashSet<>();
        // Null and marker entries collapse into a single member.
        for (String s : toString(values)) {
            set.add(s);
        }
        return set;
    }

    public static Set<Date> toDateSet(Object[] values) {
        Set<Date> set = new HashSet<>();
        for (Date d : toDate(values)) {
            set.add(d);
        }
        return set;
    }

    public static Set<Time> toTimeSet(Object[] values) {
        Set<Time> set = new HashSet<>();
        for (Time t : toTime(values)) {
            set.add(t);
        }
        return set;
    }

    public static Set<Timestamp> toTimestampSet(Object[] values) {
        Set<Timestamp> set = new HashSet<>();
        for (Timestamp t : toTimestamp(values)) {
            set.add(t);
        }
        return set;
    }

    // ------------------------------------------------------------------ helpers

    private static long toMillis(Object value) {
        // Each caller tests isValueNull first and returns on a true result; this helper itself has
        // no null check.
        if (value instanceof java.util.Date) {
            return ((java.util.Date) value).getTime();
        }
        if (value instanceof Number) {
            // longValue truncates, so 1.9 gives 1 millisecond.
            return ((Number) value).longValue();
        }
        String s = value.toString().trim();
        java.util.Date date = parseDate(s);
        if (date != null) {
            return date.getTime();
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            // Unreadable text gives the long marker, which each caller maps to its own null.
            return Constants.Null.LONG;
        }
    }

    /**
     * Accepts yyyy-MM-dd, yyyy-MM-dd HH:mm:ss[.f] and HH:mm:ss; anything else gives null.
     */
    private static java.util.Date parseDate(String s) {
        try {
            // The length tests run before charAt, so short text such as "" or "12" falls through
            // to null instead of throwing.
            if (s.length() == 10 && s.charAt(4) == '-') {
                return Date.valueOf(s);
            }
            if (s.length() > 10 && s.charAt(4) == '-') {
                // Replacing 'T' lets ISO text with a T between the date and the time parse.
                return Timestamp.valueOf(s.replace('T', ' '));
            }
            // Only the fixed hh:mm:ss width, with a colon at index 2, reaches Time.valueOf.
            if (s.length() == 8 && s.charAt(2) == ':') {
                return Time.valueOf(s);
            }
        } catch (IllegalArgumentException ignore) {
            // not a date text
        }
        return null;
    }

    private static double parseDouble(String s) {
        try {
            // Double.parseDouble also accepts "NaN", "Infinity" and a trailing d or f, so "1.5f"
            // gives 1.5 and "NaN" gives NaN rather than the marker.
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return Constants.Null.DOUBLE;
        }
    }

    /**
     * Plain decimal text without scientific notation; whole numbers keep one decimal place as
     * Double.toString does.
     */
    private static String formatNumber(double d) {
        if (NullUtils.isNull(d)) {
            return Constants.Null.STRING;
        }
        // NaN and infinities are returned as Double.toString text because the BigDecimal
        // constructor rejects them with NumberFormatException.
        if (Double.isNaN(d) || Double.isInfinite(d)) {
            return Double.toString(d);
        }
        String s = Double.toString(d);
        // Double.toString already writes plain text from 0.001 up to below 10^7.
        if (s.indexOf('E') < 0) {
            return s;
        }
        // E notation is expanded, e.g. 1.5E7 gives "15000000" and 1.5E-4 gives "0.00015".
        return new BigDecimal(s).toPlainString();
    }
}
