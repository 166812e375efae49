/*
 * Describes a rank over partitions and orderings, built on BaseWindowDimension with no value
 * dimension passed up. Only the extended visitor is supported; the plain visitor throws.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.order.Order;

import java.util.List;

public class RankDimension extends BaseWindowDimension {

    public RankDimension(Type type, String alias, List<Dimension> partitionBy, List<Order> orderBy) {
        // Passes null in the slot where TotalDimension passes its total dimension.
        super(type, alias, partitionBy, orderBy, null);
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        // Any DimensionVisitor call fails with UnsupportedOperationException, so callers must
        // dispatch through ExtendDimensionVisitor.
        throw new UnsupportedOperationException();
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        return String.format("RANK(%s)", super.toString());
    }
}
