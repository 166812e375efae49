/*
 * Visitor over orders with a single case, OrderImpl, returning a T.
 */
package com.solberix.selector.api.order;

import com.solberix.selector.impl.order.OrderImpl;

public interface OrderVisitor<T> {
    public T visit(OrderImpl order);
}
