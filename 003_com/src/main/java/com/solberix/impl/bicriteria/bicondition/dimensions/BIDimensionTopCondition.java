/*
 * Pairs a dimension with an integer count n and hands itself to a BIConditionVisitor through
 * accept, which decides how the count is applied. No target is stored here;
 * BIDimensionTopTargetCondition is the variant that also carries one. equals and hashCode cover
 * the dimension and n.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.fr.stable.AssistUtils;

public class BIDimensionTopCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * Stored without range checks. Zero or negative counts are accepted here and left to the
     * visitor.
     */
    private int n;

    public BIDimensionTopCondition(BIDimension dimension, int n) {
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
        // The int n is autoboxed for the call and checked before the dimension. Conditions that
        // differ only in n fail without comparing dimensions.
        return o instanceof BIDimensionTopCondition
                && AssistUtils.equals(this.n, ((BIDimensionTopCondition) o).n)
                && AssistUtils.equals(this.dimension, ((BIDimensionTopCondition) o).dimension);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares. For example, two conditions on one
        // dimension with n = 5 hash alike.
        return AssistUtils.hashCode(dimension, n);
    }

    @Override
    public String toString() {
        return "BIDimensionTopCondition{" +
                "dimension=" + dimension +
                ", n=" + n +
                '}';
    }
}
