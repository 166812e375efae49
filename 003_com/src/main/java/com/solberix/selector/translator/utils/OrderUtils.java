/*
 * Converts selector-level orders into criterion orders, one for each input and in the same
 * sequence. For each order, an aggregated dimension is rebuilt as a summary projection. Otherwise
 * the dimension becomes a field named by the alias that findAlias returns, or a disaggregate
 * projection when there is no alias. The direction comes from transType.
 */
package com.solberix.selector.translator.utils;

import com.solberix.api.criterion.BaseProjections;
import com.solberix.api.criterion.BaseRestrictions;
import com.solberix.api.criterion.order.OrderType;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.DimensionHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class OrderUtils {

    public static List<com.solberix.api.criterion.order.Order> toOrder(List<Order> orders, Function<Dimension, String> findAlias) {
        List<com.solberix.api.criterion.order.Order> result = new ArrayList<>();
        for (Order order : orders) {
            Dimension dimension = order.getDimension();
            Projection projection;
            if (DimensionHelper.isAgg(dimension)) {
                projection = ProjectionConvertUtils.parseSummary(dimension, null, findAlias);
            } else {
                String fieldAlias = findAlias.apply(dimension);
                // A null alias means the dimension is not exposed under a name, so it is rebuilt
                // from its definition.
                if (null != fieldAlias) {
                    // The alias serves as both the field name and the projection alias.
                    projection = BaseProjections.field(fieldAlias, dimension.getType(), fieldAlias);
                } else {
                    projection = ProjectionConvertUtils.parseDisProjection(dimension, findAlias, null);
                }
            }
            OrderType newType = transType(order.getType());
            result.add(BaseRestrictions.orderBy(projection, newType));

        }
        return result;
    }

    public static OrderType transType(com.solberix.selector.api.order.OrderType orderType) {
        OrderType newType;
        // Switching on a null enum throws NullPointerException, so every order needs a type.
        switch (orderType) {
            case ASC:
                newType = OrderType.ASC;
                break;
            case DESC:
                newType = OrderType.DESC;
                break;
            // Any direction other than ASC or DESC maps to NO_ORDER rather than failing.
            default:
                newType = OrderType.NO_ORDER;
                break;
        }
        return newType;
    }
}
