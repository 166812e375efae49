/*
 * Provides a single-instance lookup over the built-in aggregation functions and the
 * table-calculation functions. Each query walks the values of DefaultAggFunction or
 * TableCalAggFunction in declaration order and stops at the first match. The enums hold all the
 * data, so the instance keeps no state of its own and its methods can be called in any order.
 */
package com.solberix.selector.helper.function;

import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.exception.UnsupportedEngineException;
import com.solberix.utils.CompareUtils;
import com.solberix.utils.StringUtils;
import com.fr.script.AbstractFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AggFunctionManager {
    INSTANCE;

    /**
     * Returns the engine-level aggregate paired with the first default entry whose accept matches.
     * An unknown name throws UnsupportedEngineException instead of returning null, so call
     * isAggFunction first when the name may not be an aggregate.
     */
    public BasicAggregateFunction getAggFunction(String name) {
        for (DefaultAggFunction functionName : DefaultAggFunction.values()) {
            if (functionName.accept(name)) {
                return functionName.getFunction();
            }
        }
        throw new UnsupportedEngineException();
    }

    /**
     * Same walk as getAggFunction, but reports false instead of throwing.
     */
    public boolean isAggFunction(String name) {
        for (DefaultAggFunction functionName : DefaultAggFunction.values()) {
            if (functionName.accept(name)) {
                return true;
            }
        }
        return false;
    }

    public boolean isTableCalFunction(String name) {
        for (TableCalAggFunction functionName : TableCalAggFunction.values()) {
            if (functionName.accept(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * This is a substring test on the upper-cased formula. It is true when any table-calculation
     * function name appears anywhere in the formula, not only as a whole call.
     */
    public boolean hasTableCalFunction(String formula) {
        for (TableCalAggFunction function : TableCalAggFunction.values()) {
            if (StringUtils.contains(formula.toUpperCase(), function.getExpression().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same substring test as hasTableCalFunction, run against the default aggregation names.
     */
    public boolean hasAggFunction(String formula) {
        for (DefaultAggFunction function : DefaultAggFunction.values()) {
            if (StringUtils.contains(formula.toUpperCase(), function.getExpression().getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds a fresh list on each call, so callers may modify it without affecting the enum.
     */
    public List<AggFunction> getDefaultAggFunctions() {
        List<AggFunction> functions = new ArrayList<>();
        functions.addAll(Arrays.asList(DefaultAggFunction.values()));
        return functions;
    }

    /**
     * True for exactly the three counting aggregates: COUNT, DISTINCT_COUNT and
     * APPROXIMATE_DISTINCT_COUNT.
     */
    public boolean isCountAgg(BasicAggregateFunction function){
        return CompareUtils.isEqual(function,BasicAggregateFunction.COUNT)
                ||CompareUtils.isEqual(function,BasicAggregateFunction.DISTINCT_COUNT)
                ||CompareUtils.isEqual(function,BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT);
    }

    /**
     * String form of the count check, using each entry's accept, which upper-cases the name first.
     */
    public boolean isCountAgg(String functionName){
        return DefaultAggFunction.COUNT.accept(functionName)
                ||DefaultAggFunction.DISTINCT_COUNT.accept(functionName)
                ||DefaultAggFunction.APPROXIMATE_DISTINCT_COUNT.accept(functionName);
    }

    /**
     * 获取所有聚合函数
     */
    public List<AbstractFunction> getAllFunction() {
        // Default entries come first, then table-calculation entries, each in enum declaration
        // order.
        List<AbstractFunction> functions = new ArrayList<>();
        Arrays.stream(DefaultAggFunction.values()).forEach(value -> functions.add(value.getExpression()));
        Arrays.stream(TableCalAggFunction.values()).forEach(value -> functions.add(value.getExpression()));
        return functions;
    }
}
