/*
 * Adds an ordering step that maps each operator order to a schema column by its projection name,
 * keeping the operator's sequence of orders.
 */
package com.solberix.selector.etl.handler;

import com.solberix.api.criterion.order.Order;
import com.solberix.impl.operator.ETLOrderOperator;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.etl.flow.QueryFrame;
import com.solberix.selector.etl.flow.schema.Schema;
import com.solberix.selector.etl.helper.ProjectionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.fr.third.org.bouncycastle.util.Arrays;

import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class OrderNodeHandler implements NodeHandler<ETLOrderOperator> {

    @Override
    public QueryFrame handle(QueryFrame queryFrame, ETLOrderOperator operator) {
        Order[] orders = operator.getOrders();
        // A null or empty order array adds no step.
        if (Arrays.isNullOrEmpty(orders)) {
            return queryFrame;
        }
        Function<Schema, List<com.solberix.selector.api.order.Order>> howToGetOrders = currentSchema -> Stream.of(operator.getOrders())
                .map(order -> {
                    // Columns are looked up in the schema passed in at evaluation time, so an
                    // order on a renamed field must use its current name; the direction comes from
                    // OrderHelper.
                    Dimension dimension = currentSchema.getColumnByName(ProjectionHelper.getName(order.getProjection()));
                    OrderType orderType = OrderHelper.fromOrder(order);
                    return BaseDimRestrictions.orderBy(dimension, orderType);
                }).collect(Collectors.toList());
        return queryFrame.order(howToGetOrders);
    }
}
