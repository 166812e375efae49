package com.solberix.impl.bicriteria.bitargets;

import com.solberix.api.bicriteria.bitargets.BITarget;
import com.solberix.api.bicriteria.bitargets.BITargetVisitor;
import com.solberix.api.bicriteria.bitargets.basic.BIBasicTargetFunction;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.fr.stable.AssistUtils;

/**
 * A metric target that applies a basic function to a sub-target.
 */
public class BIMetricTarget extends AbstractFunctionTarget {
    /**
     * The sub-target.
     */
    private BITarget biTarget;

    /**
     * Construct a metric target with property.
     *
     * @param property The target property
     * @param biTarget The sub-target
     * @param function The basic function
     */
    public BIMetricTarget(TargetProperty property, BITarget biTarget, BIBasicTargetFunction function) {
        // The given property is passed on; the two-argument constructor uses the empty property
        // instead.
        super(function, property);
        this.biTarget = biTarget;
    }

    /**
     * Construct a metric target without property.
     *
     * @param biTarget The sub-target
     * @param function The basic function
     */
    public BIMetricTarget(BITarget biTarget, BIBasicTargetFunction function) {
        super(function);
        this.biTarget = biTarget;
    }

    public BITarget getBiTarget() {
        return biTarget;
    }

    @Override
    public <T> T accept(BITargetVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only to another metric target with matching property, name, function and
        // sub-target. The sub-target uses its own equals, so nested targets are compared all the
        // way down.
        return (o instanceof BIMetricTarget)
                && super.equals(o)
                && AssistUtils.equals(biTarget, ((BIMetricTarget) o).biTarget);
    }

    @Override
    public int hashCode() {
        // The sub-target's hash is folded in, so changing a nested target changes this hash too.
        return AssistUtils.hashCode(super.hashCode(), biTarget);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
