/*
 * Maps each supported FixedAggregateFunction to its parameter names. Only PERCENTILE declares a
 * parameter, named percentile; every other constant has an empty list. A static EnumMap, filled
 * once from values(), provides the reverse lookup from a function to its helper in nameOf.
 */
package com.solberix.selector.helper;

import com.solberix.selector.api.dimension.FixedAggregateFunction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum FixedAggregateFunctionParaHelper implements AggregateFunctionParaHelper<Object> {

    SUM(FixedAggregateFunction.SUM),
    MAX(FixedAggregateFunction.MAX),
    MIN(FixedAggregateFunction.MIN),
    AVG(FixedAggregateFunction.AVG),
    COUNT(FixedAggregateFunction.COUNT),
    DISTINCT_COUNT(FixedAggregateFunction.DISTINCT_COUNT),
    SUM_SQUARE(FixedAggregateFunction.SUM_SQUARE),
    VARIANCE(FixedAggregateFunction.VARIANCE),
    MEDIAN(FixedAggregateFunction.MEDIAN),
    STANDARD_DEVIATION(FixedAggregateFunction.STANDARD_DEVIATION),
    APPEND(FixedAggregateFunction.APPEND),
    PERCENTILE(FixedAggregateFunction.PERCENTILE, Collections.singletonList("percentile")),
    APPROXIMATE_DISTINCT_COUNT(FixedAggregateFunction.APPROXIMATE_DISTINCT_COUNT);


    private final FixedAggregateFunction function;
    private final List<String> paraName;
    private static final Map<FixedAggregateFunction, FixedAggregateFunctionParaHelper> VALUE_MAP;

    static {
        // The enum constants are created before this static block runs, so values() is complete
        // when the map is filled.
        VALUE_MAP = new EnumMap<>(FixedAggregateFunction.class);
        for (FixedAggregateFunctionParaHelper helper : FixedAggregateFunctionParaHelper.values()) {
            VALUE_MAP.put(helper.function, helper);
        }
    }

    FixedAggregateFunctionParaHelper(FixedAggregateFunction function) {
        this(function, Collections.emptyList());
    }

    FixedAggregateFunctionParaHelper(FixedAggregateFunction function, List<String> paraName) {
        this.function = function;
        this.paraName = paraName;
    }

    @Override
    public String getFunctionName() {
        return function.getName();
    }

    @Override
    public List<String> getParaName() {
        return paraName;
    }


    public static FixedAggregateFunctionParaHelper nameOf(FixedAggregateFunction function) {
        // A function with no constant here, such as FORMULA_AGG, has no map entry and causes an
        // IllegalArgumentException that names the function.
        return Optional.ofNullable(VALUE_MAP.get(function)).orElseThrow(() -> new IllegalArgumentException("wrong function name: " + function.getName()));
    }
}
