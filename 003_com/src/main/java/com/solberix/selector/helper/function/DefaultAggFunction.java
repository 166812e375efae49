/*
 * Pairs each built-in aggregation's script function object with the engine's
 * BasicAggregateFunction constant, so a name found in a formula can be turned into the aggregate
 * to run. Matching goes through accept, and AggFunctionManager walks these values to resolve
 * names.
 */
package com.solberix.selector.helper.function;

import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.expression.impl.function.custom.support.APPROX_COUNTD_AGG;
import com.solberix.expression.impl.function.custom.support.AVG_AGG;
import com.solberix.expression.impl.function.custom.support.COUNTD_AGG;
import com.solberix.expression.impl.function.custom.support.COUNT_AGG;
import com.solberix.expression.impl.function.custom.support.MAX_AGG;
import com.solberix.expression.impl.function.custom.support.MEDIAN_AGG;
import com.solberix.expression.impl.function.custom.support.MIN_AGG;
import com.solberix.expression.impl.function.custom.support.PERCENTILE_AGG;
import com.solberix.expression.impl.function.custom.support.STDEV_AGG;
import com.solberix.expression.impl.function.custom.support.SUM_AGG;
import com.solberix.expression.impl.function.custom.support.VAR_AGG;
import com.solberix.utils.CompareUtils;
import com.fr.script.AbstractFunction;

public enum DefaultAggFunction implements AggFunction {
    SUM(new SUM_AGG(), BasicAggregateFunction.SUM),
    AVG(new AVG_AGG(), BasicAggregateFunction.AVG),
    COUNT(new COUNT_AGG(), BasicAggregateFunction.COUNT),
    MIN(new MIN_AGG(), BasicAggregateFunction.MIN),
    MAX(new MAX_AGG(), BasicAggregateFunction.MAX),
    MEDIAN(new MEDIAN_AGG(), BasicAggregateFunction.MEDIAN),
    DISTINCT_COUNT(new COUNTD_AGG(), BasicAggregateFunction.DISTINCT_COUNT),
    STANDARD_DEVIATION(new STDEV_AGG(), BasicAggregateFunction.STANDARD_DEVIATION),
    VARIANCE(new VAR_AGG(), BasicAggregateFunction.VARIANCE),
    PERCENTILE(new PERCENTILE_AGG(), BasicAggregateFunction.PERCENTILE),
    APPROXIMATE_DISTINCT_COUNT(new APPROX_COUNTD_AGG(), BasicAggregateFunction.APPROXIMATE_DISTINCT_COUNT),
    ;
    /**
     * Script function whose getName() is the text that accept matches against.
     */
    private final AbstractFunction aggFunction;
    /**
     * Engine aggregate returned once a name has been matched.
     */
    private final BasicAggregateFunction function;

    DefaultAggFunction(AbstractFunction aggFunction, BasicAggregateFunction function) {
        this.aggFunction = aggFunction;
        this.function = function;
    }

    /**
     * Upper-cases the argument before comparing, so a match needs getName() to equal the
     * upper-cased input. For example, if getName() returns "SUM", both "sum" and "Sum" match. A
     * null name throws NullPointerException from toUpperCase.
     */
    public boolean accept(String name) {
        return CompareUtils.isEqual(name.toUpperCase(), aggFunction.getName());
    }

    public BasicAggregateFunction getFunction() {
        return function;
    }

    @Override
    public AbstractFunction getExpression() {
        return aggFunction;
    }
}
