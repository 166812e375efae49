/*
 * Sorts by a single projection in a direction set by an OrderType, both fixed at construction.
 * Callers reach the concrete type through accept, which applies a function to this instance.
 * Equality and hashing cover both values.
 */
package com.solberix.impl.criterion.order;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

import java.util.function.Function;

/**
 * The plain order: one projection and a direction.
 */
public class OrderImpl implements Order {

    private Projection projection;
    private OrderType type;

    public OrderImpl(Projection projection, OrderType type) {
        this.projection = projection;
        this.type = type;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public OrderType getType() {
        return type;
    }

    /**
     * Applies the function to this instance and returns its result.
     */
    @Override
    public <T> T accept(Function<OrderImpl, T> visitor) {
        return visitor.apply(this);
    }

    /**
     * Equal only when both the projection and the direction match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof OrderImpl
                && AssistUtils.equals(projection, ((OrderImpl) o).projection)
                && AssistUtils.equals(type, ((OrderImpl) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(projection, type);
    }

    /**
     * Gives JSON-like text with quoted keys, for example {"projection":...,"type":...}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"type\":").append(type);
        sb.append('}');
        return sb.toString();
    }
}
