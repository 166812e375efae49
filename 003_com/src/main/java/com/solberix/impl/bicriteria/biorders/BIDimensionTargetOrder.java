/*
 * Describes sorting a dimension by the values of a target, in a given direction. Unlike the
 * dimension-only orders, the header is the dimension being sorted and the gist is the target, so
 * getGist yields a BITarget here. Equality, hashing and toString cover all three fields.
 */
package com.solberix.impl.bicriteria.biorders;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderType;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.solberix.api.bicriteria.bitargets.BITarget;
import com.fr.stable.AssistUtils;

/**
 * A dimension target sorting type means sorting a dimension by a target & and order type.
 */
public class BIDimensionTargetOrder implements BIOrder {
    private BIDimension dimension;
    /**
     * The target whose values decide the order, returned as the gist.
     */
    private BITarget target;
    private BIOrderType type;

    public BIDimensionTargetOrder(BIDimension dimension, BITarget target, BIOrderType type) {
        this.dimension = dimension;
        this.target = target;
        this.type = type;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    /**
     * Narrows the return type to BITarget, which differs from the header.
     */
    @Override
    public BITarget getGist() {
        return target;
    }

    @Override
    public BIOrderType getType() {
        return type;
    }

    @Override
    public <T> T accept(BIOrderVisitor<T> visitor) {
        // Selects the visit overload for BIDimensionTargetOrder.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Equal only when dimension, target and type all match, so the same dimension sorted by
        // two different targets gives two distinct orders.
        return (o instanceof BIDimensionTargetOrder)
                && AssistUtils.equals(dimension, ((BIDimensionTargetOrder) o).dimension)
                && AssistUtils.equals(target, ((BIDimensionTargetOrder) o).target)
                && AssistUtils.equals(type, ((BIDimensionTargetOrder) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, target, type);
    }

    @Override
    public String toString() {
        return "BIDimensionTargetOrder{" +
                "dimension=" + dimension +
                ", targets=" + target +
                ", type=" + type +
                '}';
    }
}
