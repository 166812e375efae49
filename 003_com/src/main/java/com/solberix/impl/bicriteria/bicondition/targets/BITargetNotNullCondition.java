/*
 * Holds a not-null check on one target; the target is its only state, so equality, hashing and the
 * printed form depend on it alone.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BITargetNotNullCondition implements BITargetCondition {
    private BITarget target;

    public BITargetNotNullCondition(BITarget target) {
        this.target = target;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        // Overload resolution on this class's type routes the visitor to its not-null handling.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Distinct from the null condition even for the same target, because the instanceof test
        // requires this class.
        return o instanceof BITargetNotNullCondition && AssistUtils.equals(target, ((BITargetNotNullCondition) o).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target);
    }

    @Override
    public String toString() {
        return "BITargetNotNullCondition{" +
                "targets=" + target +
                '}';
    }
}
