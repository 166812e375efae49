/*
 * Extracts the dimension a sort order targets, if any. Each dimension-based order kind yields its
 * basic dimension, while a pure measure order yields an empty Optional, so callers get an
 * Optional<Dimension> after dispatching an order to this visitor.
 */
package com.solberix.selector.helper.visitor;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;

import java.util.Optional;

public class SortTargetDimensionVisitor implements HyperOrderVisitor<Optional<Dimension>> {
    @Override
    public Optional<Dimension> visit(DimensionGistHyperOrder order) {
        return optional(order.getBasic());
    }

    @Override
    public Optional<Dimension> visit(DimensionHyperOrder order) {
        return optional(order.getBasic());
    }

    /**
     * A measure order has no target dimension.
     */
    @Override
    public Optional<Dimension> visit(MeasureHyperOrder order) {
        return Optional.empty();
    }

    @Override
    public Optional<Dimension> visit(DimensionMeasureHyperOrder order) {
        return optional(order.getBasic());
    }

    @Override
    public Optional<Dimension> visit(DimensionCustomHyperOrder order) {
        return optional(order.getBasic());
    }

    /**
     * Optional.of throws NullPointerException when getBasic() returns null, so each
     * dimension-based order must carry a basic dimension.
     */
    private Optional<Dimension> optional(Dimension dimension) {
        return Optional.of(dimension);
    }
}
