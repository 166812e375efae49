package com.solberix.selector.helper;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.order.OrderImpl;

import java.util.function.Function;

/**
 * Conversions between dimension orders and criteria orders.
 */
public final class OrderHelper {

    private OrderHelper() {
    }

    /**
     * The same order on the dimension the function maps the order's dimension to.
     */
    public static Order refreshOrder(Order order, Function<Dimension, Dimension> function) {
        return new OrderImpl(function.apply(order.getDimension()), order.getType());
    }

    /**
     * The criteria order direction of a dimension order.
     */
    public static com.solberix.api.criterion.order.OrderType toOrder(Order order) {
        return toOrderType(order.getType());
    }

    /**
     * The dimension order direction of a criteria order.
     */
    public static OrderType fromOrder(com.solberix.api.criterion.order.Order order) {
        com.solberix.api.criterion.order.OrderType type = order.getType();
        if (type == null) {
            return OrderType.NO_ORDER;
        }
        switch (type) {
            case ASC:
                return OrderType.ASC;
            case DESC:
                return OrderType.DESC;
            default:
                return OrderType.NO_ORDER;
        }
    }

    private static com.solberix.api.criterion.order.OrderType toOrderType(OrderType type) {
        if (type == null) {
            return com.solberix.api.criterion.order.OrderType.NO_ORDER;
        }
        switch (type) {
            case ASC:
                return com.solberix.api.criterion.order.OrderType.ASC;
            case DESC:
                return com.solberix.api.criterion.order.OrderType.DESC;
            default:
                return com.solberix.api.criterion.order.OrderType.NO_ORDER;
        }
    }
}
