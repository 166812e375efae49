/*
 * Pairs a dimension with a target and an integer count n, and hands itself to a BIConditionVisitor
 * through accept, which decides how target and count are used. Unlike BIDimensionTopCondition, it
 * also records which target the count refers to. All three fields take part in equals and
 * hashCode, so changing any one of them yields a different condition.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionTopTargetCondition implements BIDimensionCondition {
    private BIDimension dimension;
    private BITarget target;
    /**
     * Stored without range checks. Zero or negative values pass through to the visitor unchanged.
     */
    private int n;

    public BIDimensionTopTargetCondition(BIDimension dimension, BITarget target, int n) {
        this.dimension = dimension;
        this.target = target;
        this.n = n;
    }

    public BITarget getTarget() {
        return target;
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
        // Checks the cheap int n first, then the dimension, then the target. The chain stops at
        // the first mismatch.
        return o instanceof BIDimensionTopTargetCondition
                && AssistUtils.equals(this.n, ((BIDimensionTopTargetCondition) o).n)
                && AssistUtils.equals(this.dimension, ((BIDimensionTopTargetCondition) o).dimension)
                && AssistUtils.equals(this.target, ((BIDimensionTopTargetCondition) o).target);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares. For example, n = 3 and n = 4 on the
        // same dimension and target usually hash apart.
        return AssistUtils.hashCode(dimension, target, n);
    }

    @Override
    public String toString() {
        return "BIDimensionTopTargetCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                ", n=" + n +
                '}';
    }
}
