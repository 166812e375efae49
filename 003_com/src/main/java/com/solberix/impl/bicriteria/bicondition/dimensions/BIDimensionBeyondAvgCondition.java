/*
 * Condition that ties one dimension to one target, with a boolean close flag. It holds these three
 * values, passes itself to a visitor through accept, and uses all three for equality and hashing.
 */
package com.solberix.impl.bicriteria.bicondition.dimensions;

import com.solberix.api.bicriteria.bicondition.BIConditionVisitor;
import com.solberix.api.bicriteria.bicondition.dimensions.BIDimensionCondition;
import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

public class BIDimensionBeyondAvgCondition implements BIDimensionCondition {

    private BIDimension dimension;
    private BITarget target;

    /**
     * Included in equals and hashCode but left out of toString, so two conditions that print alike
     * can still differ in this flag.
     */
    private boolean close;

    public BIDimensionBeyondAvgCondition(BIDimension dimension, BITarget target, boolean close) {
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
        // AssistUtils.equals receives the boolean close values autoboxed.
        return o instanceof BIDimensionBeyondAvgCondition
                && AssistUtils.equals(this.close, ((BIDimensionBeyondAvgCondition) o).close)
                && AssistUtils.equals(dimension, ((BIDimensionBeyondAvgCondition) o).dimension)
                && AssistUtils.equals(target, ((BIDimensionBeyondAvgCondition) o).target);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, target, close);
    }

    @Override
    public String toString() {
        // The label says "targets" even though the field holds a single target.
        return "BIDimensionBeyondAvgCondition{" +
                "dimension=" + dimension +
                ", targets=" + target +
                '}';
    }
}
