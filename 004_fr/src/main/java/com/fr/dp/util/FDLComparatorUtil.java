/*
 * Tests two values for equality after turning number-like values into Double, so for example an
 * Integer and a String whose text CommonUtils.isNumber accepts can compare equal. parseIfNumber
 * does the conversion, and ComparatorUtils.equals does the final comparison.
 */
package com.fr.dp.util;

import com.fr.general.ComparatorUtils;
import com.fr.general.doubleparse.NumberParser;
import com.fr.stable.ArrayProvider;
import com.fr.stable.CommonUtils;

/**
 * 比较对象是否相等，数字形式的值先转为数字再比较
 */
public class FDLComparatorUtil {

    public static boolean compareFDLMemoryObject(Object obj1, Object obj2) {
        obj1 = parseIfNumber(obj1);
        obj2 = parseIfNumber(obj2);
        return ComparatorUtils.equals(obj1, obj2);
    }

    public static Object parseIfNumber(Object object) {
        Object o = object;
        // Null, and array providers with more than one element, are returned unchanged; providers
        // of length 0 or 1 go on to the toString check.
        if (object == null || (object instanceof ArrayProvider && ((ArrayProvider) object).length() > 1)) {
            return object;
        }

        String text = object.toString();
        if (CommonUtils.isNumber(text)) {
            NumberParser parser = NumberParser.readJavaFormatString(text);
            // If the parser returns its EMPTY result, the original object is kept rather than
            // converted.
            if (parser != NumberParser.EMPTY) {
                o = new Double(parser.doubleValue());
            }
        }

        return o;
    }
}
