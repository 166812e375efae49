package com.fr.stable;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions of values to text and numbers.
 */
public class EssentialUtils {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final String ZERO_TIME = " 00:00:00";

    private static final String CLASS_PREFIX = "class ";

    private EssentialUtils() {
    }

    /**
     * Text of a value: "" for null, plain numbers, dates as yyyy-MM-dd[ HH:mm:ss], formulas by their result.
     */
    public static String objectToString(Object obj) {
        if (obj == null || obj == Primitive.NULL) {
            return StringUtils.EMPTY;
        }
        if (obj instanceof String) {
            return (String) obj;
        }
        if (obj instanceof Number) {
            return StableUtils.convertNumberStringToString((Number) obj, true);
        }
        if (obj instanceof Date) {
            String text = new SimpleDateFormat(DATE_TIME_PATTERN).format((Date) obj);
            return text.endsWith(ZERO_TIME) ? text.substring(0, text.length() - ZERO_TIME.length()) : text;
        }
        if (obj instanceof FormulaProvider) {
            FormulaProvider formula = (FormulaProvider) obj;
            return formula.getResult() != null ? objectToString(formula.getResult()) : StringUtils.alwaysNotNull(formula.getContent());
        }
        return obj.toString();
    }

    /**
     * Number of a value: numbers themselves, booleans as 1/0, dates as milliseconds, texts parsed.
     * When there is none: null with returnNull, else 0.
     */
    public static Number objectToNumber(Object obj, boolean returnNull) {
        Number result = null;
        if (obj instanceof Number) {
            result = (Number) obj;
        } else if (obj instanceof Boolean) {
            result = ((Boolean) obj) ? 1 : 0;
        } else if (obj instanceof Date) {
            result = ((Date) obj).getTime();
        } else if (obj instanceof FormulaProvider) {
            return objectToNumber(((FormulaProvider) obj).getResult(), returnNull);
        } else if (obj != null && obj != Primitive.NULL) {
            result = StableUtils.string2Number(obj.toString());
        }
        if (result == null && !returnNull) {
            return Integer.valueOf(0);
        }
        return result;
    }

    /**
     * Class name without blanks and without a leading "class " (as Class.toString gives it).
     */
    public static String dealWithClassName(String className) {
        if (className == null) {
            return null;
        }
        String name = className.trim();
        return name.startsWith(CLASS_PREFIX) ? name.substring(CLASS_PREFIX.length()).trim() : name;
    }
}
