/*
 * Describes an aggregated column: an inner dimension, a fixed aggregate function applied to it, an
 * optional filter condition, an optional parameter map and an alias. The constructors cover
 * combinations of these parts, and every one passes a null type to the base class. Because of
 * this, getType derives the result type from the function or the inner dimension, and the alias is
 * the only base field that varies. Visitors dispatch on this class through both accept methods,
 * and equals and hashCode cover every part, so the same function over the same dimension with a
 * different condition or parameters counts as a different aggregate.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.Map;

public class AggDimension extends BaseDimension {
    private Dimension dimension;
    private FixedAggregateFunction function;
    /**
     * Defaults to an immutable empty map, so constructors without a map never leave it null;
     * adding entries to this default throws.
     */
    private Map<String, Object> paraMap = Collections.<String, Object>emptyMap();
    /**
     * Stays null for the constructors that take no condition.
     */
    private Condition condition;

    public AggDimension(Dimension dimension, FixedAggregateFunction function) {
        // The base type is null; getType below does not read it.
        super(null, null);
        this.dimension = dimension;
        this.function = function;
    }

    public AggDimension(Dimension dimension,
                        Condition condition,
                        FixedAggregateFunction function) {
        super(null, null);
        this.dimension = dimension;
        this.function = function;
        this.condition = condition;
    }

    public AggDimension(Dimension dimension, FixedAggregateFunction function, String alias) {
        super(null, alias);
        this.dimension = dimension;
        this.function = function;
    }

    public AggDimension(Dimension dimension,
                        Condition condition,
                        FixedAggregateFunction function,
                        String alias) {
        super(null, alias);
        this.dimension = dimension;
        this.function = function;
        this.condition = condition;
    }

    public AggDimension(Dimension dimension, FixedAggregateFunction function,
                        Map<String, Object> paraMap) {
        super(null, null);
        this.dimension = dimension;
        this.function = function;
        // The caller's map is stored by reference.
        this.paraMap = paraMap;
    }

    public AggDimension(Dimension dimension,
                        Condition condition,
                        FixedAggregateFunction function,
                        Map<String, Object> paraMap) {
        super(null, null);
        this.dimension = dimension;
        this.function = function;
        this.paraMap = paraMap;
        this.condition = condition;
    }

    public AggDimension(Dimension dimension,
                        Condition condition,
                        FixedAggregateFunction function,
                        Map<String, Object> paraMap,
                        String alias) {
        super(null, alias);
        this.dimension = dimension;
        this.function = function;
        this.paraMap = paraMap;
        this.condition = condition;
    }

    public Dimension getDimension() {
        return dimension;
    }

    public FixedAggregateFunction getFunction() {
        return function;
    }

    public Map<String, Object> getParaMap() {
        return paraMap;
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        // Overload resolution picks the visitor method for AggDimension at compile time, which is
        // how the visitor tells this kind apart.
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {

        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // Prints the function's name followed by the inner dimension in parentheses; a null inner
        // dimension prints as null inside the brackets.
        return String.format("%s(%s)", function.getName(), String.valueOf(dimension));
    }

    @Override
    public Type getType() {
        // Counting functions yield Long and the listed statistical functions yield Double,
        // whatever the input type. Any function not listed falls through to the inner dimension's
        // type, so it keeps the type of the column it aggregates.
        switch (function) {
            case COUNT:
            case DISTINCT_COUNT:
            case APPROXIMATE_DISTINCT_COUNT:
                return Type.Long;
            case AVG:
            case SUM:
            case SUM_SQUARE:
            case VARIANCE:
            case MEDIAN:
            case STANDARD_DEVIATION:
            case PERCENTILE:
                return Type.Double;
        }
        return dimension.getType();
    }

    @Override
    public boolean equals(Object o) {
        // The base comparison only distinguishes aliases here, because the base type is null for
        // every instance.
        return o instanceof AggDimension && super.equals(o) &&
                AssistUtils.equals(this.dimension, ((AggDimension) o).dimension) &&
                AssistUtils.equals(this.function, ((AggDimension) o).function) &&
                AssistUtils.equals(this.paraMap, ((AggDimension) o).paraMap) &&
                AssistUtils.equals(this.condition, ((AggDimension) o).condition);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal aggregates land in the same hash
        // bucket.
        return AssistUtils.hashCode(super.hashCode(), dimension, function, paraMap, condition);
    }
}
