/*
 * Rebuilds an order with its projection passed through a caller-supplied function, keeping the
 * same order type; the visited order itself is left as it was.
 */
package com.solberix.impl.criterion.order;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.api.criterion.projection.Projection;

import java.util.function.Function;

public class OrderProjectionReplaceVisitor implements OrderVisitor<Order> {
    private Function<Projection, Projection> function;

    public OrderProjectionReplaceVisitor(Function<Projection, Projection> function) {
        this.function = function;
    }

    @Override
    public Order visit(OrderImpl order) {
        // Example: a function that swaps field a for field b turns an order on a into an order of
        // the same type on b.
        return BaseRestrictions.orderBy(function.apply(order.getProjection()),order.getType());
    }
}
