package com.solberix.api.criterion.order;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.order.OrderImpl;

import java.io.Serializable;
import java.util.function.Function;

/**
 * Sorts the result by one projection in one direction.
 */
public interface Order extends Serializable, Immutable {

    Projection getProjection();

    OrderType getType();

    /**
     * Applies the visitor (an {@link OrderVisitor} or any function of the order kind) to this
     * order.
     */
    <T> T accept(Function<OrderImpl, T> visitor);
}
