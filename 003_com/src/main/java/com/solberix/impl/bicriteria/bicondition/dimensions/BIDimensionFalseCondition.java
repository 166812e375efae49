/*
 * Wraps one dimension as a condition object: getHeader hands the dimension back, and accept calls
 * the visitor overload for this class. It is the twin of the true condition in the same package;
 * the two hold the same data and are told apart only by class.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

/**
 * Holds when the boolean dimension is false. Equality rests on the dimension alone.
 */
public class BIDimensionFalseCondition implements BIDimensionCondition {
    private BIDimension dimension;

    public BIDimensionFalseCondition(BIDimension dimension) {
        this.dimension = dimension;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    /**
     * The visitor needs a visit overload for this exact class.
     */
    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test rejects null and the true condition, so a true and a false condition
        // on the same dimension are unequal.
        return o instanceof BIDimensionFalseCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionFalseCondition) o).dimension);
    }

    @Override
    public int hashCode() {
        // Only the dimension feeds the hash, so this condition and a true condition on the same
        // dimension share a hash code; equals still keeps them apart.
        return AssistUtils.hashCode(dimension);
    }

    @Override
    public String toString() {
        return "BIDimensionFalseCondition{" +
                "dimension=" + dimension +
                '}';
    }
}
