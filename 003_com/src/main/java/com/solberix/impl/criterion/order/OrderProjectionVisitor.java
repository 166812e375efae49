/*
 * Reports the projections an order refers to. For OrderImpl that is a one-element list holding its
 * projection, which ProjectionListFieldVisitor flattens for window orderings.
 */
package com.solberix.impl.criterion.order;

import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.utils.CollectionUtils;

import java.util.List;

public class OrderProjectionVisitor implements OrderVisitor<List<Projection>> {
    @Override
    public List<Projection> visit(OrderImpl order) {
        return CollectionUtils.list(order.getProjection());
    }
}
