package com.solberix.api.criterion.order;

import com.solberix.impl.criterion.order.OrderImpl;

/**
 * One callback per order kind.
 */
public interface OrderVisitor<T> {

    T visit(OrderImpl order);
}
