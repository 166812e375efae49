/*
 * Has one visit overload per order class; each order's accept calls the overload for its own type
 * and returns that overload's result.
 */
package com.solberix.selector.impl.criteria.order;

public interface HyperOrderVisitor<T> {
    T visit(DimensionGistHyperOrder order);
    T visit(DimensionHyperOrder order);
    T visit(MeasureHyperOrder order);
    T visit(DimensionMeasureHyperOrder order);
    T visit(DimensionCustomHyperOrder order);
}
