/*
 * Dispatches an add-column operator on its add type to a route visitor built from that operator
 * and the incoming frame, returning the visitor's frame.
 */
package com.solberix.selector.etl.handler;

import com.solberix.impl.operator.ETLAddColumnOperator;
import com.solberix.selector.etl.flow.QueryFrame;

public class AddColumnNodeHandler implements NodeHandler<ETLAddColumnOperator> {
    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLAddColumnOperator operator) {
        return operator.acceptAddType(new ETLAddColumnRouteVisitor(operator, queryFrame));
    }
}
