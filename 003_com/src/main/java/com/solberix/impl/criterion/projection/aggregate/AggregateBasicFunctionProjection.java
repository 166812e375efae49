/*
 * Represents one basic aggregate function applied to a single disaggregate operand, with an
 * optional alias, condition and parameter map. Visitors reach it through accept. acceptAggregate
 * turns the function constant into a call on the matching visitX method of an
 * AggregateFunctionProjectionVisitor, pulling percentile and ignore_nulls settings out of the
 * parameter map on the way. Equality, hashing and toString cover all six fields.
 */
package com.solberix.impl.criterion.projection.aggregate;

import com.solberix.api.criterion.condition.Condition;
import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.ExtendProjectionVisitor;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.projection.aggregate.AggregateFunctionProjection;
import com.solberix.api.criterion.projection.aggregate.BasicAggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class AggregateBasicFunctionProjection implements AggregateFunctionProjection {


    private BasicAggregateFunction function;
    private DisaggregateProjection projection;
    private Type type;
    private String alias;
    private Condition condition;
    /**
     * Extra function settings keyed by name; acceptAggregate reads percentile for PERCENTILE and
     * ignore_nulls for FIRST and LAST.
     */
    private Map<String, Object> paraMap;

    /**
     * The shorter constructors funnel into the six-argument one, filling a missing condition with
     * null and a missing paraMap with the immutable empty map from Collections.
     */
    public AggregateBasicFunctionProjection(BasicAggregateFunction function, DisaggregateProjection projection, Type type, String alias) {
        this(function, projection, type, alias, null, Collections.emptyMap());
    }

    public AggregateBasicFunctionProjection(BasicAggregateFunction function, DisaggregateProjection projection, Type type, String alias, Condition condition) {
        this(function, projection, type, alias, condition, Collections.emptyMap());
    }

    public AggregateBasicFunctionProjection(BasicAggregateFunction function, DisaggregateProjection projection, Type type, String alias, Map<String, Object> paraMap) {
        this(function, projection, type, alias, null, paraMap);
    }

    public AggregateBasicFunctionProjection(BasicAggregateFunction function, DisaggregateProjection projection, Type type, String alias, Condition condition, Map<String, Object> paraMap) {
        this.function = function;
        this.projection = projection;
        this.type = type;
        this.alias = alias;
        this.condition = condition;
        this.paraMap = paraMap;
    }

    public Condition getCondition() {
        return condition;
    }

    public DisaggregateProjection getProjection() {
        return projection;
    }

    public BasicAggregateFunction getFunction() {
        return function;
    }

    public Map<String, Object> getParaMap() {
        return paraMap;
    }

    @Override
    public String getFunctionName() {
        return function.getName();
    }

    @Override
    public Type getType() {
        return type;
    }

    @Override
    public <T> T accept(ProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendProjectionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    /**
     * Without an alias, the name is built from the function and operand names: a function named
     * SUM over an operand named price gives SUM(price). An alias, when set, replaces this
     * entirely.
     */
    @Override
    public String getName() {
        if (alias != null) {
            return alias;
        }
        return getFunctionName() + "(" + projection.getName() + ")";
    }

    @Override
    public String getAlias() {
        return alias;
    }

    /**
     * The operand is the only parameter, returned as an immutable one-element list.
     */
    @Override
    public List<DisaggregateProjection> getParas() {
        return Collections.singletonList(projection);
    }

    /**
     * Condition and paraMap take part, so two projections with the same function and operand but
     * different conditions or percentile settings are not equal; hashCode uses the same six fields
     * to stay consistent with this.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof AggregateBasicFunctionProjection
                && AssistUtils.equals(function, ((AggregateBasicFunctionProjection) o).function)
                && AssistUtils.equals(projection, ((AggregateBasicFunctionProjection) o).projection)
                && AssistUtils.equals(type, ((AggregateBasicFunctionProjection) o).type)
                && AssistUtils.equals(alias, ((AggregateBasicFunctionProjection) o).alias)
                && AssistUtils.equals(condition, ((AggregateBasicFunctionProjection) o).condition)
                && AssistUtils.equals(paraMap, ((AggregateBasicFunctionProjection) o).paraMap);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(function, projection, type, alias, condition, paraMap);
    }

    /**
     * Maps each function constant to one visitor method. For PERCENTILE, FIRST and LAST, the
     * needed setting is read from paraMap and converted by CastUtils before the call. Constants
     * without a case fall to default and return null.
     */
    @Override
    public <T> T acceptAggregate(AggregateFunctionProjectionVisitor<T> visitor) {
        switch (function) {
            case SUM:
                return visitor.visitSum();
            case MAX:
                return visitor.visitMax();
            case AVG:
                return visitor.visitAvg();
            case MIN:
                return visitor.visitMin();
            case COUNT:
                return visitor.visitCount();
            case DISTINCT_COUNT:
                return visitor.visitDistinctCount();
            case STANDARD_DEVIATION:
                return visitor.visitStandardDeviation();
            case MEDIAN:
                return visitor.visitMedian();
            case SUM_SQUARE:
                return visitor.visitSumSquare();
            case VARIANCE:
                return visitor.visitVariance();
            case APPEND:
                return visitor.visitStringAppend();
            case PERCENTILE:
                return visitor.visitPercentile(CastUtils.toDouble(paraMap.get("percentile")));
            case APPROXIMATE_DISTINCT_COUNT:
                return visitor.visitApproximateDistinctCount();
            case FIRST:
                return visitor.visitFirst(CastUtils.toBoolean(paraMap.get("ignore_nulls")));
            case LAST:
                return visitor.visitLast(CastUtils.toBoolean(paraMap.get("ignore_nulls")));
            case GROUPING:
                return visitor.visitGrouping();
            case DISTINCT_VALUES:
                return visitor.visitDistinctValues();
            default:
                return null;
        }
    }

    /**
     * Builds a JSON-like string in which alias, condition and paraMap are always wrapped in
     * quotes, so a null alias appears as the quoted word null.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        sb.append("\"function\":").append(function);
        sb.append(",\"projection\":").append(projection);
        sb.append(",\"type\":").append(type);
        sb.append(",\"alias\":\"").append(alias).append('\"');
        sb.append(",\"condition\":\"").append(condition).append('\"');
        sb.append(",\"paraMap\":\"").append(AssistUtils.toString(paraMap)).append("\"");
        sb.append('}');
        return sb.toString();
    }
}
