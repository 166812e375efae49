/*
 * Prepares a criteria for sorting. Each order is passed through a HyperOrderParserVisitor, which
 * replaces DESC/ASC gist orders with ones carrying a MAX/MIN gist summary. Every gist summary in
 * the rewritten orders is then added to the summary list when it is not already there. The
 * returned criteria holds both the rewritten orders and the extended summaries. CrossSortProcedure
 * relies on the original summaries keeping their leading positions.
 */
package com.solberix.direct.impl.hyper.procedure.sort;

import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.HyperCriteriaBuilder;
import com.solberix.selector.impl.criteria.order.DimensionCustomHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionGistHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionHyperOrder;
import com.solberix.selector.impl.criteria.order.DimensionMeasureHyperOrder;
import com.solberix.selector.impl.criteria.order.HyperOrderVisitor;
import com.solberix.selector.impl.criteria.order.MeasureHyperOrder;
import com.solberix.utils.CollectionUtils;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class HyperOrderParser {

    public HyperCriteria parse(HyperCriteria hyperCriteria) {
        List<HyperOrder> hyperOrders = hyperCriteria.getOrders();
        // With no orders, the criteria comes back unchanged and no visitor is created.
        if (CollectionUtils.isEmpty(hyperOrders)) {
            return hyperCriteria;
        }
        // A new visitor is built for each order, and each one recomputes the combined condition
        // from hyperCriteria. That constructor throws UnsupportedOperationException when one
        // dimension carries two different conditions.
        List<HyperOrder> collect = hyperOrders.stream().map(hyperOrder -> hyperOrder.accept(new HyperOrderParserVisitor(hyperCriteria))).collect(Collectors.toList());

        // Summaries are gathered from the rewritten orders rather than the originals, so they
        // include the MIN/MAX gist summaries the visitor produced.
        List<HyperSummary> newSummaries = getOrderGistSummary(hyperCriteria.getSummaries(), collect);

        return new HyperCriteriaBuilder(hyperCriteria).setSummaries(newSummaries).setOrders(collect).build();
    }

    private List<HyperSummary> getOrderGistSummary(List<HyperSummary> hyperSummaries, List<HyperOrder> orders) {
        List<HyperSummary> newSummary = CollectionUtils.copy(hyperSummaries);
        orders.stream().<Optional<HyperSummary>>map(hyperOrder -> hyperOrder.accept(new HyperOrderVisitor<Optional<HyperSummary>>() {
            @Override
            public Optional<HyperSummary> visit(DimensionGistHyperOrder order) {
                // Gist orders are the only kind that contribute a summary. A null gist summary
                // becomes an empty Optional and is dropped by the filter below.
                return Optional.ofNullable(order.getGistSummary());
            }

            @Override
            public Optional<HyperSummary> visit(DimensionHyperOrder order) {
                return Optional.empty();
            }

            @Override
            public Optional<HyperSummary> visit(MeasureHyperOrder order) {
                return Optional.empty();
            }

            @Override
            public Optional<HyperSummary> visit(DimensionMeasureHyperOrder order) {
                return Optional.empty();
            }

            @Override
            public Optional<HyperSummary> visit(DimensionCustomHyperOrder order) {
                return Optional.empty();
            }
            // 过滤为空的
        })).filter(Optional::isPresent)
                .map(Optional::get)
                // 放入无则在尾部
                .forEach(hyperSummary -> CollectionUtils.putIfAbsent(newSummary, hyperSummary));

        return newSummary;

    }
}
