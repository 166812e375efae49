/*
 * Pairs a Dimension with an OrderType behind the Order interface, exposes both through getters,
 * and lets an OrderVisitor act on it by handing itself to visit. Two instances are equal when both
 * fields match, and hashCode uses the same two fields, so equal orders hash alike.
 */
package com.solberix.selector.impl.order;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.api.order.OrderVisitor;
import com.fr.stable.AssistUtils;

public class OrderImpl implements Order {
    private Dimension dimension;
    private OrderType orderType;

    public OrderImpl(Dimension dimension, OrderType orderType) {
        this.dimension = dimension;
        this.orderType = orderType;
    }

    @Override
    public OrderType getType() {
        return orderType;
    }

    @Override
    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public <T> T accept(OrderVisitor<T> visitor) {
        // The visitor decides the result; accept only passes this order in.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof OrderImpl
                && AssistUtils.equals(dimension, ((OrderImpl) o).dimension)
                && AssistUtils.equals(orderType, ((OrderImpl) o).orderType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, orderType);
    }

    @Override
    public String toString() {
        // Renders JSON-like text such as {"projection":<dimension>,"orderType":<type>}, with the
        // dimension under the key projection.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"projection\":").append(dimension);
        sb.append(",\"orderType\":").append(orderType);
        sb.append('}');
        return sb.toString();
    }
}
