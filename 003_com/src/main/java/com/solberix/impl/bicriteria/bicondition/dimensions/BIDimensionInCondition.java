/*
 * Pairs a dimension with an array of values and hands itself to a BIConditionVisitor through
 * accept, which decides how the values apply. Because the field is an array, equality, hashing and
 * toString go through java.util.Arrays so they work on its contents rather than its identity.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

import java.util.Arrays;

public class BIDimensionInCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * The caller's array is stored and returned by getValues without copying. Writing into it
     * afterwards changes this condition's equality and hash.
     */
    private Object[] values;

    public BIDimensionInCondition(BIDimension dimension, Object[] values) {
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
        // Arrays.equals compares element by element in order. So {a, b} and {b, a} are not equal,
        // while two null arrays are equal.
        return o instanceof BIDimensionInCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionInCondition) o).dimension)
                && Arrays.equals(this.values, ((BIDimensionInCondition) o).values);
    }

    @Override
    public int hashCode() {
        // The content hash from Arrays.hashCode is passed instead of the array itself, matching
        // the element-wise equals. A null array hashes to 0.
        return AssistUtils.hashCode(dimension, Arrays.hashCode(values));
    }

    @Override
    public String toString() {
        return "BIDimensionInCondition{" +
                "dimension=" + dimension +
                ", values=" + Arrays.toString(values) +
                '}';
    }
}
