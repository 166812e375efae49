/*
 * Pairs a dimension with a lower and an upper bound, both kept as untyped Objects, for a visitor
 * reached through accept to evaluate. Nothing here checks that minValue lies below maxValue, or
 * that the two bounds are of comparable types. Whatever rules apply to them belong to the visitor.
 * equals and hashCode cover the dimension and both bounds.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

public class BIDimensionNotBetweenCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * Stored exactly as given. The constructor does no checks, so any type or null is accepted.
     */
    private Object minValue;
    private Object maxValue;

    public BIDimensionNotBetweenCondition(BIDimension dimension, Object minValue, Object maxValue) {
        this.dimension = dimension;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Object getMinValue() {
        return minValue;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Bounds are compared by position. Swapping min and max gives a condition that is not
        // equal to the original.
        return o instanceof BIDimensionNotBetweenCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionNotBetweenCondition) o).dimension)
                && AssistUtils.equals(this.minValue, ((BIDimensionNotBetweenCondition) o).minValue)
                && AssistUtils.equals(this.maxValue, ((BIDimensionNotBetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal conditions hash alike.
        return AssistUtils.hashCode(dimension, minValue, maxValue);
    }

    @Override
    public String toString() {
        return "BIDimensionNotBetweenCondition{" +
                "dimension=" + dimension +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }
}
