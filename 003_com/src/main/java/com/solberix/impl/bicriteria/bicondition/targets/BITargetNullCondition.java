/*
 * Holds a null check on one target, the mirror of the not-null condition, with the target as its
 * only state.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BITargetNullCondition implements BITargetCondition {
    private BITarget target;

    public BITargetNullCondition(BITarget target) {
        this.target = target;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        // The visit overload is chosen from this class's type, which keeps it apart from the
        // not-null case in a visitor.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BITargetNullCondition && AssistUtils.equals(target, ((BITargetNullCondition) o).target);
    }

    @Override
    public int hashCode() {
        // Hashes only the target, matching the single field that equals compares.
        return AssistUtils.hashCode(target);
    }

    @Override
    public String toString() {
        return "BITargetNullCondition{" +
                "targets=" + target +
                '}';
    }
}
