/*
 * Holds a top-N condition on one target: the target and a count n, shaped like the bottom-N
 * condition but a separate type.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

/** 二维目标顶N条件
 */
public class BITargetTopCondition implements BITargetCondition {
    private BITarget target;
    /**
     * n is stored as given; no range check rejects zero or negative counts.
     */
    private int n;

    public BITargetTopCondition(BITarget target, int n) {
        this.target = target;
        this.n = n;
    }

    public int getN() {
        return n;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        // Overload resolution on this class's type sends the visitor to its top-N handling.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal when n and the target both match; a bottom condition with the same fields is never
        // equal.
        return o instanceof BITargetTopCondition && AssistUtils.equals(n, ((BITargetTopCondition) o).n)
                && AssistUtils.equals(target, ((BITargetTopCondition) o).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target, n);
    }

    @Override
    public String toString() {
        return "BITargetTopCondition{" +
                "targets=" + target +
                ", n=" + n +
                '}';
    }
}
