/*
 * Derives type metadata from a wal2json type string: whether it is an array, its name with any
 * parenthesised modifier removed, and the precision and scale digits inside that modifier. All
 * methods are stateless static helpers sharing two precompiled patterns.
 */
package com.fr.dp.datasource.ri.reader.wal2json.type;

import com.fr.third.org.apache.commons.lang3.tuple.Pair;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 此工具类根据类型信息推导类型的元数据
 */
public class Wal2jsonTypeUtils {
    public static final String NOT_SETTED = "NOT_SETTED";
    /**
     * A leading underscore matches array names like "_int4", a trailing "[]" matches forms like
     * "int4[]".
     */
    private static final String ARRAY_TYPE_PREFIX = "_";
    private static final String ARRAY_TYPE_SUFFIX = "[]";

    private static final String LEFT_QUOTE = "(";
    private static final String RIGHT_QUOTE = ")";

    private static final Pattern PRECISION_SCALE_PATTERN = Pattern.compile("\\(\\s*(\\d+)\\s*\\,\\s*(\\d+)\\s*\\)");

    private static final Pattern PRECISION_PATTERN = Pattern.compile("\\(\\s*(\\d+)\\s*\\)");


    public static boolean isArrayType(String typeWithModifiers) {
        return typeWithModifiers.startsWith(ARRAY_TYPE_PREFIX) || typeWithModifiers.endsWith(ARRAY_TYPE_SUFFIX);
    }

    /**
     * wal2json的类型中有些会自带修饰符如char(6),需要去除括号和内容
     */
    public static String removeSizeModifierOfType(String typeWithModifiers) {
        int leftPos = typeWithModifiers.indexOf(LEFT_QUOTE);
        int rightPos = typeWithModifiers.lastIndexOf(RIGHT_QUOTE);

        // leftPos > 0 needs at least one character before "(", and both brackets must be present;
        // "character(6)[]" becomes "character" + "[]" = "character[]", while "numeric(10,2)"
        // becomes "numeric".
        if (leftPos > 0 && rightPos > 0) {
            return typeWithModifiers.substring(0, leftPos) +
                    (rightPos == typeWithModifiers.length() - 1 ? "" : typeWithModifiers.substring(rightPos + 1));
        }

        return typeWithModifiers;
    }

    public static Pair<String, String> getPrecisionScalePair(String typeWithModifiers) {
        // The two-number pattern is tried first, so "numeric(10, 2)" gives ("10", "2"),
        // "varchar(20)" gives ("20", NOT_SETTED), and "text" gives both NOT_SETTED; values stay
        // digit strings.
        Matcher matcher = PRECISION_SCALE_PATTERN.matcher(typeWithModifiers);

        if (matcher.find()) {
            String scale = matcher.group(2);
            return Pair.of(matcher.group(1), scale == null ? NOT_SETTED : scale);
        }

        matcher = PRECISION_PATTERN.matcher(typeWithModifiers);

        if (matcher.find()) {
            return Pair.of(matcher.group(1), NOT_SETTED);
        }

        return Pair.of(NOT_SETTED, NOT_SETTED);
    }
}
