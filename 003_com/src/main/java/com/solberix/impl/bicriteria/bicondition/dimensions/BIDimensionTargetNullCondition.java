/*
 * Pairs a dimension with a single target and hands itself to a BIConditionVisitor through accept,
 * which decides what to check. No comparator or value is stored; the kind of check is fixed by the
 * class. equals and hashCode cover both fields, and the instanceof test keeps it apart from
 * BIDimensionTargetNotNullCondition built from the same parts.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionTargetNullCondition implements BIDimensionCondition {
    private BIDimension dimension;
    /**
     * Part of equality along with the dimension. The same dimension paired with two different
     * targets gives two distinct conditions.
     */
    private BITarget target;

    public BIDimensionTargetNullCondition(BIDimension dimension, BITarget target) {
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
        // Both fields must match after the type check. The && chain stops at the dimension when
        // that already differs.
        return o instanceof BIDimensionTargetNullCondition
                && AssistUtils.equals(this.dimension, ((BIDimensionTargetNullCondition) o).dimension)
                && AssistUtils.equals(this.target, ((BIDimensionTargetNullCondition) o).target);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, keeping hashing consistent with
        // equality.
        return AssistUtils.hashCode(dimension, target);
    }

    @Override
    public String toString() {
        return "BIDimensionTargetNullCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                '}';
    }
}
