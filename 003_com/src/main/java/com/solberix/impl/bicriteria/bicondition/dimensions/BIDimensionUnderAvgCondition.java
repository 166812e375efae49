/*
 * Pairs a dimension with a target and a boolean flag, and hands itself to a BIConditionVisitor
 * through accept, which decides how they are applied. The flag is exposed through isClose and
 * takes part in equality and hashing. Two conditions on the same dimension and target that differ
 * only in that flag are therefore distinct keys.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionUnderAvgCondition implements BIDimensionCondition {
    private BIDimension dimension;
    private BITarget target;
    /**
     * Boolean flag read by visitors through isClose. No other method here branches on it.
     */
    private boolean close;

    public BIDimensionUnderAvgCondition(BIDimension dimension, BITarget target, boolean close) {
        this.dimension = dimension;
        this.target = target;
        this.close = close;
    }

    public boolean isClose() {
        return close;
    }

    public BITarget getTarget() {
        return target;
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
        // The boolean is autoboxed and compared first, then the dimension, then the target. The
        // chain stops at the first mismatch.
        return o instanceof BIDimensionUnderAvgCondition
                && AssistUtils.equals(this.close, ((BIDimensionUnderAvgCondition) o).close)
                && AssistUtils.equals(this.dimension, ((BIDimensionUnderAvgCondition) o).dimension)
                && AssistUtils.equals(this.target, ((BIDimensionUnderAvgCondition) o).target);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, including the flag, so equal
        // conditions always share a hash.
        return AssistUtils.hashCode(dimension, target, close);
    }

    @Override
    public String toString() {
        return "BIDimensionUnderAvgCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                '}';
    }
}
