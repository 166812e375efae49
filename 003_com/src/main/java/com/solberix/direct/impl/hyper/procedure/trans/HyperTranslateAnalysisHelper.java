/*
 * Converts a hyper criteria into an analysis criteria, copying dimensions, base and subquery
 * filters, limit and table, and rebuilding the orders. Only plain dimension orders survive: the
 * visitor returns null for gist, measure, dimension-measure and custom orders, and those nulls are
 * filtered out. The remaining orders are then cut to the first one per dimension, compared without
 * alias.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.translator.utils.DimensionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class HyperTranslateAnalysisHelper {
    public static AnalysisCriteria translate(HyperCriteria hyperCriteria) {
        return new AnalysisCriteriaBuilder()
                .setDimensions(hyperCriteria.getDimensions())
                .setBaseFilters(hyperCriteria.getFilterContext().getBaseFilters())
                .setSubQueryFilters(hyperCriteria.getFilterContext().getSubQueryFilters())
                .setOrders(getOrders(hyperCriteria.getOrders()))
                .setLimit(hyperCriteria.getLimit())
                .setTable(hyperCriteria.getTable())
                .build();
    }

    /**
     * The orders list must be non-null. Each order is visited into at most one Order, and the
     * result keeps the input order.
     */
    private static List<Order> getOrders(List<HyperOrder> orders) {
        List<Order> theOrders = orders.stream().map(order -> order.accept(new HyperOrderVisitor<Order>() {
            @Override
            public Order visit(DimensionGistHyperOrder hyperOrder) {
                // Null marks an order this translation does not express; the nonNull filter below
                // drops it.
                return null;
            }

            @Override
            public Order visit(DimensionHyperOrder hyperOrder) {
                return BaseDimRestrictions.orderBy(
                        hyperOrder.getBasic(),
                        getOrderType(hyperOrder.getType())
                );
            }


            @Override
            public Order visit(MeasureHyperOrder hyperOrder) {
                return null;
            }

            @Override
            public Order visit(DimensionMeasureHyperOrder hyperOrder) {
                return null;
            }

            @Override
            public Order visit(DimensionCustomHyperOrder hyperOrder) {
                return null;
            }

        })).filter(Objects::nonNull).collect(Collectors.toList());

        // keep only the first order for each dimension
        List<Order> newOrder = new ArrayList<>();
        // Dimensions already ordered. With orders [A desc, B asc, A asc] the result is [A desc, B
        // asc]; the later A order is dropped because A is already in groups.
        List<Dimension> groups = new ArrayList<>();
        for (Order each : theOrders) {
            Dimension dimension = each.getDimension();
            if (!DimensionUtils.containsWithoutAlias(groups, dimension)) {
                newOrder.add(each);
                groups.add(dimension);
            }
        }
        return newOrder;
    }

    /**
     * Only DESC maps to descending; ASC, any other type and null all give ascending.
     */
    private static OrderType getOrderType(HyperOrderType type) {
        if (HyperOrderType.DESC == type) {
            return OrderType.DESC;
        } else if (HyperOrderType.ASC == type) {
            return OrderType.ASC;
        } else {
            return OrderType.ASC;
        }
    }
}
