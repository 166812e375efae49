/*
 * Holds a range condition on one target: a target plus a lower and an upper bound, kept as untyped
 * objects and read back through getters by whatever visitor handles it.
 */
package com.solberix.impl.bicriteria.bicondition.targets;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.targets.BITargetCondition;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

/** 二维目标范围条件
 */
public class BITargetBetweenCondition implements BITargetCondition {
    private BITarget target;
    /**
     * Bounds are stored as given; nothing here checks their type, their order, or that they are
     * non-null.
     */
    private Object minValue;
    private Object maxValue;

    public BITargetBetweenCondition(BITarget target, Object minValue, Object maxValue) {
        this.target = target;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public Object getMinValue() {
        return minValue;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    @Override
    public BITarget getHeader() {
        return target;
    }

    @Override
    public <T> T accept(BIConditionVisitor<T> visitor) {
        // Java picks the visit overload from this class's compile-time type, so a visitor reaches
        // its between-specific handling through this call.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BITargetBetweenCondition && AssistUtils.equals(target, ((BITargetBetweenCondition) o).target)
                && AssistUtils.equals(minValue, ((BITargetBetweenCondition) o).minValue) && AssistUtils.equals(maxValue, ((BITargetBetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal conditions hash alike.
        return AssistUtils.hashCode(target, minValue, maxValue);
    }

    @Override
    public String toString() {
        return "BITargetBetweenCondition{" +
                "targets=" + target +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                '}';
    }
}
