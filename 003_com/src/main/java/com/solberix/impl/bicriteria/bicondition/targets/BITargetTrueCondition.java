/*
 * Wraps one target as a condition object: getHeader returns the target, and accept calls the
 * visitor overload for this class. It holds the same data as the false condition on targets and
 * differs from it only by class.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BITargetTrueCondition implements BITargetCondition {
    private BITarget target;

    /**
     * Only the target is stored, so equality and hashing depend on it alone.
     */
    public BITargetTrueCondition(BITarget target) {
        this.target = target;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test rejects null and the false condition, so the two conditions on one
        // target never compare equal.
        return o instanceof BITargetTrueCondition && AssistUtils.equals(target, ((BITargetTrueCondition) o).target);
    }

    @Override
    public int hashCode() {
        // The hash equals that of a false condition on the same target; only equals separates
        // them.
        return AssistUtils.hashCode(target);
    }

    @Override
    public String toString() {
        return "BITargetTrueCondition{" +
                "targets=" + target +
                '}';
    }
}
