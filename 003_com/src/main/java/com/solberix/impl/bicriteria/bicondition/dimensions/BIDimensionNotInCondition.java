/*
 * Pairs a dimension with an array of values and hands itself to a BIConditionVisitor through
 * accept, which decides how the values apply. Because the field is an array, equality, hashing and
 * toString use java.util.Arrays so they work on its contents, not its identity.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class BIDimensionNotInCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * The caller's array is stored and returned by getValues as the same reference. Changing its
     * elements later changes this condition's equality and hash.
     */
    private Object[] values;

    public BIDimensionNotInCondition(BIDimension dimension, Object[] values) {
        this.dimension = dimension;
        this.values = values;
    }

    public Object[] getValues() {
        return values;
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
        // Element-wise and order-sensitive. Arrays holding the same values in a different order
        // are not equal, and two null arrays are equal.
        return o instanceof BIDimensionNotInCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionNotInCondition) o).dimension)
                && Arrays.equals(this.values, ((BIDimensionNotInCondition) o).values);
    }

    @Override
    public int hashCode() {
        // The contents are hashed first with Arrays.hashCode, so arrays that pass Arrays.equals
        // give the same hash. A null array contributes 0.
        return AssistUtils.hashCode(dimension, Arrays.hashCode(values));
    }

    @Override
    public String toString() {
        return "BIDimensionNotInCondition{" +
                "dimension=" + dimension +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
