/*
 * Finds the dimension an order sorts on. Every dimension-based order yields its basic dimension,
 * and a measure-only order yields empty, so callers can tell which orders target a dimension.
 */
package com.solberix.adapt.route.utils;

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

    @Override
    public Optional<Dimension> visit(MeasureHyperOrder order) {
        // A measure order has no target dimension.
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

    private Optional<Dimension> optional(Dimension dimension) {
        // Optional.of rather than ofNullable, so a null basic dimension throws
        // NullPointerException instead of giving empty.
        return Optional.of(dimension);
    }
}
