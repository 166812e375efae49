/*
 * Translates a hyper criteria into a direct criteria. Base filters are first rewritten by a
 * simple-condition visitor and then de-duplicated without alias. Header and table-calculation
 * filters are translated one condition at a time against the whole criteria and de-duplicated.
 * Summaries become dimensions through SummaryToDimensionVisitor. Orders come from getOrders, which
 * yields none here and is overridden by HyperTranslateDirectSupportOrderProcedure.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.api.criterion.Table;
import com.solberix.direct.impl.hyper.HyperConditionHelper;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.visitor.SimpleConditionVisitor;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public class HyperTranslateDirectProcedure extends HyperTranslateProcedure<DirectCriteria> {
    /**
     * One visitor instance is reused for every base filter this procedure rewrites.
     */
    private final SimpleConditionVisitor simpleConditionVisitor = new SimpleConditionVisitor();
    private static final String TABLE_NAME = "detail_table";

    @Override
    public DirectCriteria nextCriteria(HyperCriteria hyperCriteria) {
        return translate(hyperCriteria);
    }

    private DirectCriteria translate(HyperCriteria hyperCriteria) {
        Table table = hyperCriteria.getTable();
        return new DirectCriteriaBuilder()
                .setDimensions(hyperCriteria.getDimensions())
                .setSummaries(getSummaries(hyperCriteria))
                .setBaseFilters(distinctCondition(hyperCriteria.getFilterContext().getBaseFilters()))
                .setSubQueryFilters(hyperCriteria.getFilterContext().getSubQueryFilters())
                .setHeaderFilters(getMeasureFilters(hyperCriteria.getFilterContext().getHeaderFilters(), hyperCriteria))
                .setTableCalFilters(getMeasureFilters(hyperCriteria.getFilterContext().getTableCalFilters(), hyperCriteria))
                .setOrders(getOrders(hyperCriteria))
                .setLimit(hyperCriteria.getLimit())
                .setTable(table)
                .build();
    }

    /**
     * A translated condition that CollectionUtils.contains already finds in the result is skipped,
     * so translations [f, f, g] become [f, g]. The return inside the lambda only skips that one
     * element. conditions must be non-null.
     */
    private List<Condition> getMeasureFilters(List<HyperCondition> conditions, HyperCriteria criteria) {
        List<Condition> measureFilters = new ArrayList<>();
        conditions.forEach(condition -> {
            Condition c = HyperConditionHelper.translateHyperCondition(condition, criteria);
            if (CollectionUtils.contains(measureFilters, c)) {
                return;
            } else {
                measureFilters.add(c);
            }
        });
        return measureFilters;
    }

    /**
     * One dimension per summary, in summary order; the visitor gets the whole criteria as context.
     */
    private List<Dimension> getSummaries(HyperCriteria hyperCriteria) {
        return hyperCriteria.getSummaries().stream()
                .map(summarry -> summarry.accept(new SummaryToDimensionVisitor(hyperCriteria)))
                .collect(Collectors.toList());
    }

    /**
     * Returns the immutable empty list, so a direct criteria built here carries no orders.
     */
    protected List<Order> getOrders(HyperCriteria hyperCriteria) {
        return Collections.EMPTY_LIST;
    }

    /**
     * Each condition is rewritten by the simple-condition visitor first and kept only if no
     * condition equal to it, ignoring alias, is already kept; the first occurrence wins.
     * conditions must be non-null.
     */
    private List<Condition> distinctCondition(List<Condition> conditions) {
        List<Condition> distinctConditions = new ArrayList<>();
        conditions.stream().map(condition -> condition.accept(simpleConditionVisitor))
                .forEach(condition -> {
                    if (!ConditionHelper.containsWithOutAlias(distinctConditions, condition)) {
                        distinctConditions.add(condition);
                    }
                });
        return distinctConditions;
    }
}
