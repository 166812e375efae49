/*
 * Static checks on whether a number fits a range and whether a string parses as a number.
 */
package com.fr.dp.util;

import java.math.BigInteger;
import java.text.NumberFormat;
import java.text.ParseException;

public class NumberUtil {
    private static final BigInteger MAX_INTEGER = BigInteger.valueOf((long) Integer.MAX_VALUE);
    private static final BigInteger MIN_INTEGER = BigInteger.valueOf((long) Integer.MIN_VALUE);

    public NumberUtil() {
    }

    public static boolean isInteger(BigInteger num) {
        // Both bounds are inclusive, so 2147483647 returns true and 2147483648 returns false.
        return num.compareTo(MAX_INTEGER) <= 0 && num.compareTo(MIN_INTEGER) >= 0;
    }

    public static boolean isPercentageDoubleValue(Double value) {
        return value != null && value >= 0.0D && value <= 1.0D;
    }

    public static boolean isNumber(String str) {
        try {
            // Parsing uses the default locale, and parse(String) needs only a leading numeric
            // part, so "12abc" returns true.
            NumberFormat.getNumberInstance().parse(str);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    public static boolean isLong(String str) {
        try {
            // Only an optional sign and decimal digits are accepted, so "1.0" or a value beyond
            // the long range returns false.
            Long.parseLong(str);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
