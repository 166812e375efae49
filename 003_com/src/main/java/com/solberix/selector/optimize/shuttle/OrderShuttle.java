/*
 * Rebuilds an order with its projection passed through the given projection shuttle, keeping the
 * order's type unchanged.
 */
package com.solberix.selector.optimize.shuttle;

import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.impl.criterion.order.OrderImpl;

public class OrderShuttle implements OrderVisitor<Order> {

    private ProjectionShuttle projectionShuttle;

    public OrderShuttle(ProjectionShuttle projectionShuttle) {
        this.projectionShuttle = projectionShuttle;
    }

    @Override
    public Order visit(OrderImpl order) {
        return new OrderImpl(ShuttleHelper.shuttleProjection(
                order.getProjection(), projectionShuttle), order.getType());
    }
}
