/*
 * Simplifies define dimensions in a query criteria: summaries, sub-query filters and orders have
 * their aggregates rewritten by SimpleDefineSummaryVisitor, and a new DirectCriteria is built from
 * the results. The constructor copies table, groups, summaries, orders and limit out of the
 * criteria and derives the dialect from the table, while the filter fields are inherited from the
 * filter architecture. After create, simpleDefine runs summaries, then sub-query filters, then
 * orders, each step replacing its field. Every rewrite shares the same groups, filters, dialect
 * and one counter.
 */
package com.solberix.selector.helper.def;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.BaseDimRestrictions;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.helper.DirectCounter;
import com.solberix.selector.translator.helper.SimpleDefineSummaryVisitor;
import com.solberix.selector.translator.helper.TableHelper;
import com.solberix.utils.CollectionUtils;
import com.fr.data.core.db.dialect.Dialect;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * ATTENTION
 * 此处对指标、分组字段过滤、排序字段中的定义列进行简化
 */
public class SimpleDefineDimensionProcedure extends FilterArchitectureImpl {
    private List<Dimension> groups;
    private List<Dimension> summaries;
    private Table baseTable;
    private List<Order> orders;
    private Limit limit;
    private Dialect dialect;
    /**
     * One counter per procedure, handed to every SimpleDefineSummaryVisitor it creates so they all
     * share it.
     */
    private DirectCounter counter;

    private SimpleDefineDimensionProcedure(DirectCriteria directCriteria) {
        super(directCriteria);
        this.baseTable = directCriteria.getTable();
        this.groups = directCriteria.getDimensions();
        this.summaries = directCriteria.getSummaries();
        this.limit = directCriteria.getLimit();
        this.orders = directCriteria.getOrders();
        this.counter = new DirectCounter();
        this.dialect = TableHelper.getDialect(baseTable);
    }

    public static SimpleDefineDimensionProcedure create(DirectCriteria directCriteria) {
        return new SimpleDefineDimensionProcedure(directCriteria);
    }


    public DirectCriteria simpleDefine() {
        // The visitor is made first but reads groups, baseFilters and subQueryFilters through this
        // when it runs, so it sees whatever those fields hold at that moment.
        FunctionConditionReplaceDimensionVisitor visitor = getFunctionConditionReplaceDimensionVisitor();
        simpleSummary();
        // While sub-query filters are rewritten the field still holds the old map, as it is
        // reassigned only after collecting; simpleOrder afterwards runs against the new map.
        simpleDimensionFilter(visitor);
        simpleOrder();
        // Base, header and table-calculation filters are passed on as the inherited fields hold
        // them.
        return new DirectCriteriaBuilder()
                .setDimensions(groups)
                .setSummaries(summaries)
                .setBaseFilters(baseFilters)
                .setSubQueryFilters(subQueryFilters)
                .setHeaderFilters(headerFilters)
                .setTableCalFilters(tableCalFilters)
                .setOrders(orders)
                .setLimit(limit)
                .setTable(baseTable)
                .build();
    }

    @NotNull
    private FunctionConditionReplaceDimensionVisitor getFunctionConditionReplaceDimensionVisitor() {
        // Only aggregate dimensions are rewritten, each by a new SimpleDefineSummaryVisitor that
        // also receives that aggregate; any other dimension inside a function condition is
        // returned as is.
        FunctionConditionReplaceDimensionVisitor visitor = new FunctionConditionReplaceDimensionVisitor(dimension -> {
            if (DimensionHelper.isAggDimension(dimension)) {
                return dimension.accept(new SimpleDefineSummaryVisitor(groups, baseFilters, subQueryFilters, (AggDimension) dimension, counter, dialect));
            }
            return dimension;
        });
        return visitor;
    }

    private void simpleOrder() {
        // An empty order list is left untouched.
        if (CollectionUtils.isNotEmpty(orders)) {
            // Each order is rebuilt with its original type; only an AggDimension is simplified,
            // other dimensions are reused unchanged.
            this.orders = orders.stream().map(order -> {
                Dimension dimension = order.getDimension();
                OrderType orderType = order.getType();
                if (dimension instanceof AggDimension) {
                    dimension = dimension.accept(new SimpleDefineSummaryVisitor(groups, baseFilters, subQueryFilters, ((AggDimension) dimension), counter, dialect));
                }
                return BaseDimRestrictions.orderBy(dimension, orderType);
            }).collect(Collectors.toList());
        }
    }

    private void simpleSummaryFilter(FunctionConditionReplaceDimensionVisitor visitor) {
        if (CollectionUtils.isNotEmpty(headerFilters)) {
            this.headerFilters = headerFilters.stream().map(condition -> condition.accept(visitor)).collect(Collectors.toList());
        }
    }

    private void simpleTableCalFilter(FunctionConditionReplaceDimensionVisitor visitor) {
        if (CollectionUtils.isNotEmpty(tableCalFilters)) {
            this.tableCalFilters = tableCalFilters.stream().map(condition -> condition.accept(visitor)).collect(Collectors.toList());
        }
    }

    private void simpleDimensionFilter(FunctionConditionReplaceDimensionVisitor visitor) {
        if (CollectionUtils.isNotEmptyMap(subQueryFilters)) {
            // Keys stay the same and each condition value goes through the visitor; the field then
            // points to the new map.
            this.subQueryFilters = subQueryFilters.entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(visitor)));
        }
    }

    private void simpleSummary() {
        if (CollectionUtils.isNotEmpty(summaries)) {
            // Only summaries that are measure define dimensions pass the filter; the others are
            // left out of the new list. Each kept summary's aggregate is simplified and wrapped in
            // a fixed dimension over the current groups, keeping the summary's alias.
            this.summaries = summaries.stream().filter(DimensionHelper::isMeasureDefineDimension).map(summary -> {
                AggDimension agg = ((DefineDimension) summary).getAgg();
                AggDimension simpleAgg = agg.accept(new SimpleDefineSummaryVisitor(groups, baseFilters, subQueryFilters, agg, counter, dialect));
                return BaseDimensions.fixed(groups, simpleAgg, summary.getAlias());
            }).collect(Collectors.toList());
        }
    }
}
