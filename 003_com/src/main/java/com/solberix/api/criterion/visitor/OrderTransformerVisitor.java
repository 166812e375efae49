/*
 * Rebuilds an ordering by passing its projection through the given projection visitor and
 * recreating it with BaseRestrictions.orderBy.
 */
package com.solberix.api.criterion.visitor;

import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.order.Order;
import com.solberix.api.criterion.order.OrderVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.ProjectionVisitor;
import com.solberix.api.criterion.utils.BaseCriteriaTransformUtils;
import com.solberix.impl.criterion.order.OrderImpl;

public class OrderTransformerVisitor implements OrderVisitor<Order> {
    /**
     * This visitor is set once in the constructor and applied on every visit.
     */
    private ProjectionVisitor<Projection> projectionVisitor;

    public OrderTransformerVisitor(ProjectionVisitor<Projection> projectionVisitor) {
        this.projectionVisitor = projectionVisitor;
    }

    @Override
    public Order visit(OrderImpl order) {
        // Only the projection changes; the order's type is copied from the original.
        return BaseRestrictions.orderBy(updateProjection(order.getProjection()), order.getType());
    }

    private Projection updateProjection(Projection projection) {
        return BaseCriteriaTransformUtils.transform(projection, projectionVisitor);
    }
}
