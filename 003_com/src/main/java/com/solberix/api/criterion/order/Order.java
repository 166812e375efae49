package com.solberix.api.criterion.order;

import com.solberix.api.criterion.Immutable;
import com.solberix.api.criterion.projection.Projection;

import java.io.Serializable;

/**
 * Sorts the result by one projection in one direction.
 */
public interface Order extends Serializable, Immutable {

    Projection getProjection();

    OrderType getType();

    <T> T accept(OrderVisitor<T> visitor);
}
