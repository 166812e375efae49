/*
 * Fixed set of aggregate kinds, each paired with a function name used for lookup. nameOf maps a
 * name back to its constant without regard to case, and isOperator splits the set into ordinary
 * aggregates and the three kinds FORMULA_AGG, TABCAL_AGG and WINDOW_AGG.
 */
package com.solberix.selector.api.dimension;

import com.solberix.utils.CompareUtils;

public enum FixedAggregateFunction {
    /**
     * nameOf matches the stored name, not the constant name: DISTINCT_COUNT is found by
     * COUNTD_AGG, while SUM_SQUARE and APPEND use their own names.
     */
    SUM("SUM_AGG"),
    MAX("MAX_AGG"),
    MIN("MIN_AGG"),
    AVG("AVG_AGG"),
    COUNT("COUNT_AGG"),
    DISTINCT_COUNT("COUNTD_AGG"),
    SUM_SQUARE("SUM_SQUARE"),
    VARIANCE("VAR_AGG"),
    MEDIAN("MEDIAN_AGG"),
    STANDARD_DEVIATION("STDEV_AGG"),
    APPEND("APPEND"),
    PERCENTILE("PERCENTILE_AGG"),
    APPROXIMATE_DISTINCT_COUNT("APPROX_COUNTD_AGG"),
    FIRST("FIRST_AGG"),
    LAST("LAST_AGG"),
    GROUPING("GROUPING_AGG"),
    DISTINCT_VALUES("DISTINCT_VALUES_AGG"),

    FORMULA_AGG("FORMULA_AGG"),
    TABCAL_AGG("TABCAL_AGG"),
    WINDOW_AGG("WINDOW_AGG");

    private final String name;

    FixedAggregateFunction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public static FixedAggregateFunction nameOf(String name) {
        FixedAggregateFunction[] functions = FixedAggregateFunction.values();
        for (FixedAggregateFunction func : functions) {
            // Both sides are upper-cased, so "sum_agg" and "Sum_Agg" both return SUM; a null name
            // throws NullPointerException from toUpperCase.
            if (CompareUtils.isEqual(func.getName().toUpperCase(), name.toUpperCase())) {
                return func;
            }
        }
        // Unknown names end here, including constant names such as "SUM", because only the stored
        // names are compared.
        throw new IllegalArgumentException("wrong function name:" + name);
    }


    /**
     * 判断字段名是否为算子操作
     *
     * @param name 字段名
     * @return 是否为算子操作，true为算子，false为聚合函数
     */
    public static boolean isOperator(String name) {
        // The lookup runs first, so an unknown name throws from nameOf before the switch is
        // reached.
        FixedAggregateFunction op = FixedAggregateFunction.nameOf(name);
        switch (op) {
            case SUM:
            case MAX:
            case MIN:
            case AVG:
            case COUNT:
            case DISTINCT_COUNT:
            case VARIANCE:
            case MEDIAN:
            case STANDARD_DEVIATION:
            case APPEND:
            case SUM_SQUARE:
            case PERCENTILE:
            case APPROXIMATE_DISTINCT_COUNT:
            case FIRST:
            case LAST:
            case GROUPING:
            case DISTINCT_VALUES:
                return false;
            case FORMULA_AGG:
            case TABCAL_AGG:
            case WINDOW_AGG:
                return true;
            // Every constant is listed above, so this branch runs only if a constant is added
            // without updating the switch.
            default:
                throw new IllegalArgumentException("wrong function name:" + name);
        }
    }

    @Override
    public String toString() {
        // Renders as {"name":"SUM_AGG"} for SUM.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"name\":\"")
                .append(name).append('"');
        sb.append('}');
        return sb.toString();
    }
}
