/*
 * Condition on one dimension with an integer count n, dispatched to a visitor through accept and
 * compared by dimension and n.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

public class BIDimensionBottomCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * n is not checked here, so zero or negative counts are stored as given.
     */
    private int n;

    public BIDimensionBottomCondition(BIDimension dimension, int n) {
        this.dimension = dimension;
        this.n = n;
    }

    public int getN() {
        return n;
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
        // n is autoboxed for AssistUtils.equals; this cheap comparison runs before the dimension
        // comparison.
        return o instanceof BIDimensionBottomCondition
                && AssistUtils.equals(n, ((BIDimensionBottomCondition) o).n)
                && AssistUtils.equals(dimension, ((BIDimensionBottomCondition) o).dimension);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal conditions hash alike.
        return AssistUtils.hashCode(dimension, n);
    }

    @Override
    public String toString() {
        return "BIDimensionBottomCondition{" +
                "dimension=" + dimension +
                ", n=" + n +
                '}';
    }
}
