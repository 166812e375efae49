/*
 * Condition on one dimension that also names a target and an integer count n. It holds these
 * values unchanged, passes itself to a visitor through accept, and uses all three for equality,
 * hashing and toString.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionBottomTargetCondition implements BIDimensionCondition {
	private BIDimension dimension;
	private BITarget target;
	/**
	 * n is not validated, so zero or negative values are kept as given.
	 */
	private int n;

	public BIDimensionBottomTargetCondition(BIDimension dimension, BITarget target, int n) {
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
        // The int n is checked first, which is cheap, before the dimension and target objects are
        // compared.
        return o instanceof BIDimensionBottomTargetCondition
                && AssistUtils.equals(n, ((BIDimensionBottomTargetCondition) o).n)
                && AssistUtils.equals(dimension, ((BIDimensionBottomTargetCondition) o).dimension)
                && AssistUtils.equals(target, ((BIDimensionBottomTargetCondition) o).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, target, n);
    }

    @Override
    public String toString() {
        // The label says "targets" for the single target field.
        return "BIDimensionBottomTargetCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                ", n=" + n +
                '}';
    }
}
