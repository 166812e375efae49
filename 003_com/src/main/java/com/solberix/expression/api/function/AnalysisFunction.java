package com.solberix.expression.api.function;

import java.util.Locale;

/**
 * The analysis functions of formulas (window, rank, DEF, CLEAN, EARLIER, ARRAY). The constant's
 * name is the function name; names match case-insensitively.
 */
public enum AnalysisFunction {
    WINDOW_AVG,
    WINDOW_SUM,
    WINDOW_VAR,
    WINDOW_STDEV,
    WINDOW_MEDIAN,
    WINDOW_COUNT,
    WINDOW_COUNTD,
    WINDOW_MAX,
    WINDOW_MIN,
    RANK,
    RANK_AGG,
    DEF,
    DEF_SUB,
    DEF_ADD,
    CLEAN,
    CLEAN_WIDGET,
    EARLIER,
    ARRAY,
    LIST;

    /**
     * Whether the name is this function's; a null name matches nothing.
     */
    public boolean match(String name) {
        return name != null && name().equalsIgnoreCase(name);
    }

    /**
     * The function of the name; null for a name that is no analysis function.
     */
    public static AnalysisFunction getFunction(String name) {
        if (name == null) {
            return null;
        }
        String upper = name.toUpperCase(Locale.ROOT);
        for (AnalysisFunction function : values()) {
            if (function.name().equals(upper)) {
                return function;
            }
        }
        return null;
    }
}
