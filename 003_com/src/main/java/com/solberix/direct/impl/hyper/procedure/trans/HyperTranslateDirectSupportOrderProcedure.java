/*
 * Adds orders to the direct translation. Each hyper order is visited into a list of one or two
 * orders, and the lists are flattened in input order. Gist and custom orders sort by MAX for
 * descending and MIN otherwise. Measure orders sort by the summary's aggregate dimension.
 * Dimension-measure orders sort by a window SUM of the measure over the basic dimension, then by
 * that dimension.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrderType;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.window.agg.AggBasicFunction;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class HyperTranslateDirectSupportOrderProcedure extends HyperTranslateDirectProcedure {

    @Override
    protected List<Order> getOrders(HyperCriteria hyperCriteria) {
        // hyperCriteria.getOrders() must be non-null; null entries are removed after flattening.
        return hyperCriteria.getOrders().stream().map(order -> order.accept(new HyperOrderVisitor<List<Order>>() {
            @Override
            public List<Order> visit(DimensionGistHyperOrder hyperOrder) {
                // Descending sorts by the gist's maximum, and any other type by its minimum, so
                // each group is ranked by its extreme in the sort direction.
                AggDimension dimension;
                HyperOrderType type = hyperOrder.getType();
                switch (type) {
                    case DESC:
                        dimension = BaseDimensions.max(hyperOrder.getGist());
                        break;
                    default:
                        dimension = BaseDimensions.min(hyperOrder.getGist());
                        break;
                }

                // When the table has a model, the aggregate is wrapped in a fixed expression over
                // the criteria's dimensions and then in MIN.
                if (ModelHelper.hasModel(hyperCriteria.getTable())) {
                    dimension = BaseDimensions.min(BaseDimensions.fixed(hyperCriteria.getDimensions(), dimension));
                }
                // The second order, on the basic dimension ascending, breaks ties between groups
                // that share the same gist value.
                return CollectionUtils.list(BaseDimRestrictions.orderBy(dimension, getOrderType(hyperOrder.getType())),
                        BaseDimRestrictions.orderBy(hyperOrder.getBasic(), OrderType.ASC));
            }

            @Override
            public List<Order> visit(DimensionHyperOrder hyperOrder) {
                return CollectionUtils.list(BaseDimRestrictions.orderBy(hyperOrder.getBasic(), getOrderType(hyperOrder.getType())
                ));
            }

            @Override
            public List<Order> visit(MeasureHyperOrder hyperOrder) {
                return CollectionUtils.list(
                        BaseDimRestrictions.orderBy(hyperOrder.getSummary().accept(new OrderSummaryToDimensionVisitor()), getOrderType(hyperOrder.getType())));
            }

            @Override
            public List<Order> visit(DimensionMeasureHyperOrder hyperOrder) {
                // For a table-calculation single summary only the basic dimension is ordered,
                // ascending, and the requested direction is not applied.
                if (hyperOrder.getGist() instanceof TabCalSingleHyperSummary) {
                    return CollectionUtils.list(BaseDimRestrictions.orderBy(hyperOrder.getBasic(), OrderType.ASC));

                }
                AggDimension orderDimension = hyperOrder.getGist().accept(new OrderSummaryToDimensionVisitor());
                // The measure's aggregate from OrderSummaryToDimensionVisitor is summed in a
                // window over a list holding only the basic dimension, with the gist's type and a
                // null last argument. The result is ordered by that window value and then by the
                // basic dimension, both in the requested direction.
                Dimension dimension = BaseDimensions.windowAgg(
                        BaseDimensions.window(
                                new AggBasicFunction(FixedAggregateFunction.SUM, orderDimension),
                                CollectionUtils.list(hyperOrder.getBasic()),
                                hyperOrder.getGist().getType(),
                                null)

                );

                return CollectionUtils.list(BaseDimRestrictions.orderBy(dimension, getOrderType(hyperOrder.getType())),
                        BaseDimRestrictions.orderBy(hyperOrder.getBasic(), getOrderType(hyperOrder.getType())));
            }

            @Override
            public List<Order> visit(DimensionCustomHyperOrder hyperOrder) {
                // Same MAX-for-DESC, MIN-otherwise choice as for gist orders, applied to the basic
                // dimension itself.
                Dimension dimension;
                HyperOrderType type = hyperOrder.getType();
                switch (type) {
                    case DESC:
                        dimension = BaseDimensions.max(hyperOrder.getBasic());
                        break;
                    default:
                        dimension = BaseDimensions.min(hyperOrder.getBasic());
                        break;
                }
                return CollectionUtils.list(BaseDimRestrictions.orderBy(dimension
                        , getOrderType(hyperOrder.getType())));
            }
        })).flatMap(Collection::stream).filter(Objects::nonNull).collect(Collectors.toList());
    }

    /**
     * DESC maps to descending; ASC, any other type and null give ascending.
     */
    private OrderType getOrderType(HyperOrderType type) {
        if (HyperOrderType.DESC == type) {
            return OrderType.DESC;
        } else if (HyperOrderType.ASC == type) {
            return OrderType.ASC;
        } else {
            return OrderType.ASC;
        }
    }
}
