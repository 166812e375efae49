/*
 * Converts an FArray, element by element, into a plain Object[] whose values have been run through
 * one ResultTypes translator: string, bool, date, time, timestamp, or one of four numeric kinds.
 * Every method follows the same steps. It returns null for anything that is not an FArray,
 * allocates a result of the same length, translates each element inside its own try, and stores
 * null for any element that NullUtils.isValueNull rejects or whose translation throws. Output
 * indices always match input indices, so a failure in one slot never shifts or drops the others.
 * The methods share no state and may be called in any order.
 */
package com.lorbenex.polars.bi.formula.custom;

import com.solberix.expression.api.calculate.result.ResultTypes;
import com.solberix.utils.data.NullUtils;
import com.fr.general.FArray;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 使用 {@link NullUtils#isValueNull(Object)} 来校验转换后的数据是否为空
 */
@SuppressWarnings({"unused", "JavadocReference"})
public class FarrayHelper {

    /**
     * 将 FArray 中的元素转换为字符串，空值或转换失败的元素转换为null。
     *
     * @param array 外边可能给的不是FArray
     * @return 空则返回null
     */
    public static Object[] stringArray2StringArray(Object array) {
        // instanceof is false for a null argument too, so both null input and any non-FArray value
        // give null rather than an exception; callers must tell this null apart from an empty
        // result.
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        // Sized from the input length, so an empty FArray gives a zero-length array rather than
        // null, and the loop below writes every slot.
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // The implicit cast is inside the try, so a translate result of another type, like a
                // failing translation, nulls only this slot instead of aborting the whole array.
                String stringObj = ResultTypes.string().translate(fArray.elementAt(i));
                // A translated value that NullUtils reports as null is stored as a real null, so
                // callers see the same marker for empty elements and failed ones.
                if (NullUtils.isValueNull(stringObj)) {
                    result[i] = null;
                } else {
                    result[i] = stringObj;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    // Same per-element contract as the string converter, with ResultTypes.bool() as the
    // translator, so each slot holds a Boolean or null.
    public static Object[] boolArray2BoolArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Boolean bool = ResultTypes.bool().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(bool)) {
                    result[i] = null;
                } else {
                    result[i] = bool;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    // Same per-element contract, using ResultTypes.date(). A result that is not a java.sql.Date
    // fails the implicit cast and becomes null.
    public static Object[] dateArray2DateArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                Date date = ResultTypes.date().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(date)) {
                    result[i] = null;
                } else {
                    result[i] = date;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    public static Object[] timeArray2TimeArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // Same contract with ResultTypes.time(); each slot ends up holding a java.sql.Time
                // or null.
                Time time = ResultTypes.time().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(time)) {
                    result[i] = null;
                } else {
                    result[i] = time;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    public static Object[] timestampArray2TimestampArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // Same contract with ResultTypes.timestamp(); each slot ends up holding a
                // java.sql.Timestamp or null.
                Timestamp timestamp = ResultTypes.timestamp().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(timestamp)) {
                    result[i] = null;
                } else {
                    result[i] = timestamp;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * 输入 double.. 时，直接转换为 array 类型
     *
     * @param array array of double
     * @return 空则返回null
     */
    public static Object[] doubleArray2DoubleArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // The translated value is held as Object, so no cast happens here; only a throwing
                // translation or a value NullUtils treats as null leaves a null slot.
                Object toDoublue = ResultTypes.numberD().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toDoublue)) {
                    result[i] = null;
                } else {
                    result[i] = toDoublue;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * 输入 float.. 时，直接转换为 array 类型
     *
     * @param array array of float
     * @return 空则返回null
     */
    public static Object[] floatArray2FloatArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // Same as the double converter, but with ResultTypes.numberF(); the stored object
                // is whatever that translator returns, unchanged.
                Object aFloat = ResultTypes.numberF().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(aFloat)) {
                    result[i] = null;
                } else {
                    result[i] = aFloat;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * 输入 long.. 时，直接转换为 array 类型
     *
     * @param array array of long
     * @return 空则返回null
     */
    public static Object[] longArray2LongArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // Same pattern with ResultTypes.numberL(); non-null results are copied into the
                // slot as returned.
                Object toLong = ResultTypes.numberL().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(toLong)) {
                    result[i] = null;
                } else {
                    result[i] = toLong;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }

    /**
     * 输入 int.. 时，直接转换为 array 类型
     *
     * @param array array of int
     * @return 空则返回null
     */
    public static Object[] intArray2IntegerArray(Object array) {
        if (!(array instanceof FArray)) {
            return null;
        }
        FArray fArray = (FArray) array;
        Object[] result = new Object[fArray.length()];
        for (int i = 0; i < fArray.length(); i++) {
            try {
                // Same pattern with ResultTypes.numberInt(); a throwing translation nulls only
                // slot i.
                Object intObject = ResultTypes.numberInt().translate(fArray.elementAt(i));
                if (NullUtils.isValueNull(intObject)) {
                    result[i] = null;
                } else {
                    result[i] = intObject;
                }
            } catch (Throwable ignore) {
                result[i] = null;
            }
        }
        return result;
    }
}
