/*
 * Static helpers for path strings, recursive deletion, literal splitting and joining, number
 * parsing and plain printing, and class loading through the thread context loader. They also cover
 * reflective cloning and calls, and text cleanup for XML and HTML. string2Number picks the
 * narrowest fitting numeric type. convertNumberStringToString prints any Number without exponent
 * notation. The only state is the precompiled script pattern.
 */
package com.fr.stable;

import java.awt.Color;
import java.io.File;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Basic helpers: paths, files, classes, numbers.
 */
public class StableUtils {

    private static final String PATH_SEPARATOR = "/";

    /**
     * Matches opening or closing script tags with any attributes, the "javascript:" scheme (both
     * case-insensitive), and each single character of < > " ' ( ).
     */
    private static final Pattern SCRIPT_PATTERN = Pattern.compile("(?i)<\\s*/?\\s*script[^>]*>|javascript:|[<>\"'()]");

    private StableUtils() {
    }

    /**
     * Joins path parts with "/", without doubled separators; backslashes become "/".
     */
    public static String pathJoin(String... paths) {
        StringBuilder sb = new StringBuilder();
        if (paths == null) {
            return sb.toString();
        }
        for (int i = 0; i < paths.length; i++) {
            String path = paths[i];
            // Null and empty parts are skipped, so ("a", null, "b") gives "a/b".
            if (path == null || path.isEmpty()) {
                // 首段为空串时结果以 "/" 开头
                if (i == 0 && path != null && paths.length > 1) {
                    sb.append('/');
                }
                continue;
            }
            String p = path.replace('\\', '/');
            if (sb.length() == 0) {
                sb.append(p);
                continue;
            }
            boolean endSep = sb.charAt(sb.length() - 1) == '/';
            boolean startSep = p.startsWith(PATH_SEPARATOR);
            // Keeps one slash at each joint: "a/" + "/b", "a/" + "b" and "a" + "/b" all give
            // "a/b", while "a" + "b" gets one added. Only one leading slash of the part is
            // dropped.
            if (endSep && startSep) {
                sb.append(p, 1, p.length());
            } else if (endSep || startSep) {
                sb.append(p);
            } else {
                sb.append('/').append(p);
            }
        }
        return sb.toString();
    }

    /**
     * Parts of a path split at "/" or "\", without empty parts.
     */
    public static String[] pathSplit(String path) {
        if (path == null) {
            return new String[0];
        }
        List<String> parts = new ArrayList<String>();
        // The regex is a class of "/" and "\". Runs of separators yield empty strings that are
        // dropped, so "/a//b/" gives [a, b].
        for (String part : path.split("[/\\\\]")) {
            if (!part.isEmpty()) {
                parts.add(part);
            }
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Deletes a file or a directory with its content.
     */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        // listFiles returns null for a plain file, so only directories recurse. A child that
        // cannot be deleted does not stop the loop, but the directory's own delete then fails.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    public static boolean mkdirs(File file) {
        // An existing directory counts as success. A path that exists as a plain file gives false.
        return file != null && (file.isDirectory() || file.mkdirs());
    }

    public static String join(Object[] array) {
        return join(array, StringUtils.EMPTY);
    }

    public static String join(Object[] array, String separator) {
        return StringUtils.join(separator, array);
    }

    public static String join(Collection<?> collection, String separator) {
        return collection == null ? null : StringUtils.join(separator, collection.toArray());
    }

    public static String[] splitString(String str, String separator) {
        if (str == null) {
            return new String[0];
        }
        if (StringUtils.isEmpty(separator)) {
            return new String[]{str};
        }
        List<String> parts = new ArrayList<String>();
        int from = 0;
        int at;
        // The separator is literal, not a regex, and empty pieces are kept: "a,,b," split on ","
        // gives [a, "", b, ""].
        while ((at = str.indexOf(separator, from)) >= 0) {
            parts.add(str.substring(from, at));
            from = at + separator.length();
        }
        parts.add(str.substring(from));
        return parts.toArray(new String[0]);
    }

    public static String convertNumberStringToString(Number number) {
        return convertNumberStringToString(number, false);
    }

    /**
     * Plain (not scientific) text of a number; with stripZeros, trailing zeros of the fraction are dropped.
     */
    public static String convertNumberStringToString(Number number, boolean stripZeros) {
        if (number == null) {
            return StringUtils.EMPTY;
        }
        // NaN and the infinities have no BigDecimal form, so their Double text is returned.
        if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                return String.valueOf(d);
            }
        }
        // Going through toString reads a double like 0.1 as "0.1" rather than its exact binary
        // value.
        BigDecimal decimal = number instanceof BigDecimal ? (BigDecimal) number : new BigDecimal(number.toString());
        // Integral values always lose trailing zeros, and a negative scale is reset so
        // toPlainString prints the digits. For example, "1.50" stays "1.50" without stripZeros and
        // becomes "1.5" with it, while 100 and 1E+3 print as "100" and "1000".
        if (stripZeros || decimal.scale() <= 0) {
            decimal = decimal.stripTrailingZeros();
            if (decimal.scale() < 0) {
                decimal = decimal.setScale(0);
            }
        }
        return decimal.toPlainString();
    }

    public static boolean isNum(char ch) {
        return ch >= '0' && ch <= '9';
    }

    public static boolean isNumber(String str) {
        return string2Number(str) != null;
    }

    /**
     * The number the text stands for (Integer, Long, BigInteger or Double/BigDecimal), or null.
     */
    public static Number string2Number(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.isEmpty()) {
            return null;
        }
        try {
            // Text without a point or exponent is read as an integer, and its bit length picks
            // Integer, Long or BigInteger. For example, "3000000000" has 32 bits and becomes a
            // Long.
            if (s.indexOf('.') < 0 && s.indexOf('e') < 0 && s.indexOf('E') < 0) {
                BigInteger big = new BigInteger(s);
                if (big.bitLength() < 32) {
                    return Integer.valueOf(big.intValue());
                }
                if (big.bitLength() < 64) {
                    return Long.valueOf(big.longValue());
                }
                return big;
            }
            BigDecimal decimal = new BigDecimal(s);
            double d = decimal.doubleValue();
            // A Double is returned only when it prints back to the same value. "0.1" round-trips,
            // while "0.12345678901234567890" and overflowing text like "1e400" stay BigDecimal.
            if (!Double.isInfinite(d) && new BigDecimal(Double.toString(d)).compareTo(decimal) == 0) {
                return Double.valueOf(d);
            }
            return decimal;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * Text for an infinite number, otherwise "".
     */
    public static String checkInfinity(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            if (d == Double.POSITIVE_INFINITY) {
                return "Infinity";
            }
            if (d == Double.NEGATIVE_INFINITY) {
                return "-Infinity";
            }
        }
        return StringUtils.EMPTY;
    }

    public static boolean isNull(Object value) {
        return value == null || value == Primitive.NULL;
    }

    /**
     * A formula is text that starts with "=" and has more after it.
     */
    public static boolean canBeFormula(Object value) {
        if (!(value instanceof String)) {
            return false;
        }
        String s = ((String) value).trim();
        // A lone "=", or one surrounded only by blanks, is not a formula.
        return s.length() > 1 && s.charAt(0) == '=';
    }

    public static String javaColorToCSSColor(Color color) {
        if (color == null) {
            return StringUtils.EMPTY;
        }
        // Translucent colours give rgba with alpha scaled to 0..1, so alpha 128 gives
        // 0.5019607843137255. Opaque colours give lowercase hex such as "#ff0000".
        if (color.getAlpha() < 255) {
            return "rgba(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ","
                    + convertNumberStringToString(color.getAlpha() / 255.0, true) + ")";
        }
        return String.format(Locale.ENGLISH, "#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }

    public static Class classForName(String className) throws ClassNotFoundException {
        return Class.forName(className, true, contextLoader());
    }

    public static Class classForNameWithoutInitialize(String className) throws ClassNotFoundException {
        return Class.forName(className, false, contextLoader());
    }

    private static ClassLoader contextLoader() {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        return loader == null ? StableUtils.class.getClassLoader() : loader;
    }

    public static boolean objectInstanceOf(Object obj, Class clazz) {
        return obj != null && clazz != null && clazz.isInstance(obj);
    }

    /**
     * Calls a static method by class and method name.
     */
    public static Object invokeMethod(String className, String methodName, Class[] types, Object[] args) throws Exception {
        // getMethod finds public methods only. Because the receiver is null, an instance method
        // fails with a NullPointerException.
        Method method = classForName(className).getMethod(methodName, types);
        return method.invoke(null, args);
    }

    public static Object cloneObject(Object o) throws CloneNotSupportedException {
        if (o == null) {
            return null;
        }
        if (o instanceof Object[]) {
            Object[] source = (Object[]) o;
            // Object arrays are copied deeply, cloning each element through this method. Primitive
            // arrays get a plain copy.
            Object[] copy = source.clone();
            for (int i = 0; i < copy.length; i++) {
                copy[i] = cloneObject(source[i]);
            }
            return copy;
        }
        if (o.getClass().isArray()) {
            int length = java.lang.reflect.Array.getLength(o);
            Object copy = java.lang.reflect.Array.newInstance(o.getClass().getComponentType(), length);
            System.arraycopy(o, 0, copy, 0, length);
            return copy;
        }
        if (o instanceof Cloneable) {
            try {
                // Object.clone is protected, so a public clone is looked up. A Cloneable class
                // without a public clone comes back as the same object.
                Method clone = o.getClass().getMethod("clone");
                return clone.invoke(o);
            } catch (java.lang.reflect.InvocationTargetException e) {
                // A CloneNotSupportedException from inside clone is unwrapped. Any other failure
                // is rethrown as one carrying the cause's text.
                if (e.getCause() instanceof CloneNotSupportedException) {
                    throw (CloneNotSupportedException) e.getCause();
                }
                throw new CloneNotSupportedException(String.valueOf(e.getCause()));
            } catch (NoSuchMethodException | IllegalAccessException e) {
                return o;
            }
        }
        return o;
    }

    /**
     * True when the debug system property is set.
     */
    public static boolean isDebug() {
        // Boolean.getBoolean is true only when the property equals "true", ignoring case.
        return Boolean.getBoolean("debug");
    }

    /**
     * Home of the installation: the "install.home" system property, else the working directory.
     */
    public static String getInstallHome() {
        return System.getProperty("install.home", System.getProperty("user.dir"));
    }

    /**
     * Drops characters that XML 1.0 cannot hold.
     */
    public static String writeSpecialString(String str) {
        if (str == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(str.length());
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            // Keeps tab, line feed, carriage return and the XML 1.0 ranges. Surrogate chars are
            // kept so characters above U+FFFF survive.
            if (c == '\t' || c == '\n' || c == '\r' || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
                    || Character.isSurrogate(c)) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Removes script tags and characters that could start a script.
     */
    public static String replaceScript4Xss(String str) {
        // Matches are removed, not escaped: "<script>alert(1)</script>" becomes "alert1".
        return str == null ? null : SCRIPT_PATTERN.matcher(str).replaceAll(StringUtils.EMPTY);
    }
}
