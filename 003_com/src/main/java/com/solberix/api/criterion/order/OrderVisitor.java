package com.solberix.api.criterion.order;

import com.solberix.impl.criterion.order.OrderImpl;

import java.util.function.Function;

/**
 * One callback per order kind. A visitor is also a function of the order, so an order accepts
 * any such function.
 */
public interface OrderVisitor<T> extends Function<OrderImpl, T> {

    T visit(OrderImpl order);

    @Override
    default T apply(OrderImpl order) {
        return visit(order);
    }
}
