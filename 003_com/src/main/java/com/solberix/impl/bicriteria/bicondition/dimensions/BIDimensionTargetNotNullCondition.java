/*
 * Pairs a dimension with a single target and hands itself to a BIConditionVisitor through accept,
 * which decides what to check. No comparator or value is stored; the kind of check is fixed by the
 * class. equals and hashCode cover both fields, and the instanceof test keeps it distinct from
 * BIDimensionTargetNullCondition built from the same parts.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionTargetNotNullCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * Part of equality along with the dimension. The same dimension paired with two different
     * targets gives two distinct conditions.
     */
    private BITarget target;

    public BIDimensionTargetNotNullCondition(BIDimension dimension, BITarget target) {
        this.dimension = dimension;
        this.target = target;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    public BITarget getTarget() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Both fields must match after the type check. The && chain skips the target comparison
        // once the dimensions differ.
        return o instanceof BIDimensionTargetNotNullCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionTargetNotNullCondition) o).dimension)
                && AssistUtils.equals(this.target, ((BIDimensionTargetNotNullCondition) o).target);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal conditions hash alike.
        return AssistUtils.hashCode(dimension, target);
    }

    @Override
    public String toString() {
        return "BIDimensionTargetNotNullCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                '}';
    }
}
