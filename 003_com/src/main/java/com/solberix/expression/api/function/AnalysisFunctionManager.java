package com.solberix.expression.api.function;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells analysis functions (window, rank, DEF, CLEAN, EARLIER, ARRAY) apart by name.
 * Names match case-insensitively; a null name matches nothing.
 */
public final class AnalysisFunctionManager {

    private static final Set<String> WINDOW_RANK_NAMES = new HashSet<>(Arrays.asList("RANK", "RANK_AGG"));
    private static final Set<String> WINDOW_NAMES = new HashSet<>(Arrays.asList(
            "WINDOW_AVG", "WINDOW_SUM", "WINDOW_VAR", "WINDOW_STDEV", "WINDOW_MEDIAN",
            "WINDOW_COUNT", "WINDOW_COUNTD", "WINDOW_MAX", "WINDOW_MIN", "RANK", "RANK_AGG"));
    private static final Set<String> DEF_NAMES = new HashSet<>(Arrays.asList("DEF", "DEF_SUB", "DEF_ADD"));
    private static final Set<String> CLEAN_NAMES = new HashSet<>(Arrays.asList("CLEAN", "CLEAN_WIDGET"));
    private static final Set<String> ARRAY_NAMES = new HashSet<>(Arrays.asList("ARRAY", "LIST"));
    private static final String EARLIER = "EARLIER";
    private static final String WINDOW_PREFIX = "WINDOW_";

    private AnalysisFunctionManager() {
    }

    public static boolean isWindowRankFunction(String name) {
        return matches(WINDOW_RANK_NAMES, name);
    }

    /**
     * Window functions, rank functions included.
     */
    public static boolean isWindowFunction(String name) {
        return matches(WINDOW_NAMES, name);
    }

    public static boolean isArray(String name) {
        return matches(ARRAY_NAMES, name);
    }

    public static boolean isCLEAN(String name) {
        return matches(CLEAN_NAMES, name);
    }

    public static boolean isEARLIER(String name) {
        return EARLIER.equalsIgnoreCase(name);
    }

    /**
     * Whether the formula text (or a function name) holds a window or rank function anywhere.
     */
    public static boolean hasWindowFunction(String formula) {
        if (formula == null) {
            return false;
        }
        String upper = formula.toUpperCase(Locale.ROOT);
        return upper.contains(WINDOW_PREFIX) || WINDOW_RANK_NAMES.stream().anyMatch(upper::contains);
    }

    /**
     * Whether the formula text (or a function name) holds a DEF function anywhere.
     */
    public static boolean hasDEFFunction(String formula) {
        if (formula == null) {
            return false;
        }
        String upper = formula.toUpperCase(Locale.ROOT);
        return DEF_NAMES.stream().anyMatch(upper::contains);
    }

    private static boolean matches(Set<String> names, String name) {
        return name != null && names.contains(name.toUpperCase(Locale.ROOT));
    }
}
