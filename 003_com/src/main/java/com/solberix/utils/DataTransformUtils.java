/*
 * Turns cell values into strings for output: a Date becomes its epoch-millisecond count, a Number
 * goes through StableUtils.convertNumberStringToString, and anything else uses toString.
 * formatData maps a null value to an empty string, while formatDataWithNull returns null for
 * whatever NullUtils.isValueNull treats as null.
 */
package com.solberix.utils;

import com.solberix.utils.data.NullUtils;
import com.fr.stable.StableUtils;

import java.util.Date;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataTransformUtils {

    @NotNull
    public static String formatData(Object data) {
        if (null == data) {
            return "";
        }
        // The Date check runs first and also covers Date subclasses; a Date one second after the
        // epoch gives "1000".
        if (isDateType(data)) {
            return String.valueOf(((Date) data).getTime());
        }
        if (isNumberType(data)) {
            return getNumberString((Number) data);
        }
        return data.toString();
    }

    @Nullable
    public static String formatDataWithNull(Object data) {
        if (NullUtils.isValueNull(data)) {
            return null;
        }
        if (isDateType(data)) {
            return String.valueOf(((Date) data).getTime());
        }
        if (isNumberType(data)) {
            return StableUtils.convertNumberStringToString((Number) data, true);
        }
        return data.toString();
    }

    public static String getNumberString(Number number) {
        // Values that NullUtils.isValueNull treats as null give an empty string, as a Java null
        // does.
        if (number == null || NullUtils.isValueNull(number)) {
            return "";
        }
        return StableUtils.convertNumberStringToString(number, true);
    }

    public static Object getNoNaNData(Object data) {
        if (data instanceof Double) {
            // A NaN Double becomes -Double.MAX_VALUE, the most negative finite double, so it sorts
            // below real values; a Float NaN passes through unchanged.
            return Double.isNaN((Double) data) ? -Double.MAX_VALUE : data;
        }
        return data;
    }

    private static boolean isDateType(Object data) {
        return data instanceof Date;
    }

    private static boolean isNumberType(Object data) {
        return data instanceof Number;
    }
}
