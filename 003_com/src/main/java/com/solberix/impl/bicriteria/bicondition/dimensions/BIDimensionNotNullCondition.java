/*
 * Carries only a dimension, with no operands, and hands itself to a BIConditionVisitor through
 * accept to be evaluated. Equality depends only on the class and the dimension. It is never equal
 * to a BIDimensionNullCondition on the same dimension, because the instanceof test names this
 * class.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

public class BIDimensionNotNullCondition implements BIDimensionCondition {
    private BIDimension dimension;

    public BIDimensionNotNullCondition(BIDimension dimension) {
        this.dimension = dimension;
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
        // The dimension is the only state, so it alone decides equality once the type check
        // passes.
        return o instanceof BIDimensionNotNullCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionNotNullCondition) o).dimension);
    }

    @Override
    public int hashCode() {
        // Hashes only the dimension, matching what equals compares.
        return AssistUtils.hashCode(dimension);
    }

    @Override
    public String toString() {
        return "BIDimensionNotNullCondition{" +
                "dimension=" + dimension +
                '}';
    }
}
