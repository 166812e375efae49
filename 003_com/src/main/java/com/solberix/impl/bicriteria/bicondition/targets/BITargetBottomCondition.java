/*
 * Holds a bottom-N condition on one target: the target and a count n that a visitor reads through
 * getN.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

/** 二维目标底N条件
 */
public class BITargetBottomCondition implements BITargetCondition {
    private BITarget target;
    /**
     * n is stored as given; zero or negative values are not rejected here.
     */
    private int n;

    public BITargetBottomCondition(BITarget target, int n) {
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
        // Overload resolution on this class's type routes the visitor to its bottom-N handling.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two bottom conditions are equal when both n and the target match, the same fields that
        // hashCode combines.
        return o instanceof BITargetBottomCondition && AssistUtils.equals(n, ((BITargetBottomCondition) o).n) && AssistUtils.equals(target, ((BITargetBottomCondition) o).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(target, n);
    }

    @Override
    public String toString() {
        return "BITargetBottomCondition{" +
                "targets=" + target +
                ", n=" + n +
                '}';
    }
}
