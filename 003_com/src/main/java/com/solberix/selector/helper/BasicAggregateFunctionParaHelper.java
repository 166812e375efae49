/*
 * Pairs each BasicAggregateFunction with the named extra parameters its call takes, for use with
 * AggregateFunctionParaHelper. Only PERCENTILE declares one, "percentile". Every other constant
 * has an empty list, so a call to it may have at most one child. nameOf looks up the helper for a
 * function through a static EnumMap.
 */
package com.solberix.selector.helper;

import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public enum BasicAggregateFunctionParaHelper implements AggregateFunctionParaHelper<Object> {

    /**
     * 求和
     */
    SUM(BasicAggregateFunction.SUM),
    /**
     * 最大值
     */
    MAX(BasicAggregateFunction.MAX),
    /**
     * 最小值
     */
    MIN(BasicAggregateFunction.MIN),
    /**
     * 平均值
     */
    AVG(BasicAggregateFunction.AVG),
    /**
     * 个数
     */
    COUNT(BasicAggregateFunction.COUNT),
    /**
     * 非重复个数
     */
    DISTINCT_COUNT(BasicAggregateFunction.DISTINCT_COUNT),
    /**
     * 平方和
     */
    SUM_SQUARE(BasicAggregateFunction.SUM_SQUARE),
    /**
     * 方差
     */
    VARIANCE(BasicAggregateFunction.VARIANCE),
    /**
     * 中位数
     */
    MEDIAN(BasicAggregateFunction.MEDIAN),
    /**
     * 标准差
     */
    STANDARD_DEVIATION(BasicAggregateFunction.STANDARD_DEVIATION),
    /**
     * 字符串合并
     */
    APPEND(BasicAggregateFunction.APPEND),
    /**
     * 百分位数
     */
    PERCENTILE(BasicAggregateFunction.PERCENTILE, Collections.singletonList("percentile")),

    /**
     * 近似去重
     */
    APPROXIMATE_DISTINCT_COUNT(BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT);

    private final BasicAggregateFunction function;
    private final List<String> paraName;

    /**
     * Declared above the static block, so it is initialized before the block fills it; the enum
     * constants themselves are created before both.
     */
    private static final Map<BasicAggregateFunction, BasicAggregateFunctionParaHelper> VALUE_MAP = new EnumMap<>(BasicAggregateFunction.class);

    static {
        for (BasicAggregateFunctionParaHelper function : values()) {
            VALUE_MAP.put(function.function, function);
        }
    }

    BasicAggregateFunctionParaHelper(BasicAggregateFunction function) {
        // Constants without parameters use Collections.emptyList.
        this(function, Collections.emptyList());
    }

    BasicAggregateFunctionParaHelper(BasicAggregateFunction function, List<String> paraName) {
        this.function = function;
        this.paraName = paraName;
    }

    @Override
    public String getFunctionName() {
        // The name comes from the wrapped function and appears in the too-many-arguments message.
        return function.getName();
    }

    @Override
    public List<String> getParaName() {
        return paraName;
    }


    public static BasicAggregateFunctionParaHelper nameOf(BasicAggregateFunction function) {
        // Throws IllegalArgumentException for a function with no matching constant rather than
        // returning null.
        return Optional.ofNullable(VALUE_MAP.get(function))
                .orElseThrow(() -> new IllegalArgumentException("wrong function name: " + function.getName()));
    }
}
