/*
 * Normalises cell values. A Date becomes its epoch milliseconds as a Long, and other values pass
 * through unchanged. The expanded variant also maps null to an empty string, formats numbers
 * through StableUtils, and turns everything else into its toString text.
 */
package com.solberix.utils;

import com.fr.stable.StableUtils;

import java.util.Date;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

public class ValueTransformUtils {

    public static Object getDataValueFromObject(Object value) {
        if (value instanceof Date) {
            return ((Date) value).getTime();
        }
        return value;
    }

    @NotNull
    public static Object getDataValueFromObjectForExpend(Object value) {
        return getDataStringValueFromObject(value);
    }

    @NotNull
    private static Object getDataStringValueFromObject(Object value) {
        if (Objects.isNull(value)) {
            return "";
        }
        if (value instanceof Date) {
            // A Date is returned as a Long, not as a String, even in this string-oriented path.
            return ((Date) value).getTime();
        }
        if (value instanceof Number) {
            return StableUtils.convertNumberStringToString((Number) (value));
        }
        return value.toString();
    }
}
