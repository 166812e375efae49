/*
 * Converts a hyper criteria into a direct criteria by filling one protected field per part and
 * handing them all to DirectCriteriaBuilder. translate runs parse, whose fixed order lets later
 * steps read earlier results: dimensions come before filters, orders and summaries, and orderMap
 * is built before summaries so summary parsing can see it through getContext. Subclasses override
 * single steps or parse itself and may replace criteria before the steps run. getContext builds a
 * new context from the fields as they stand when it is called.
 */
package com.solberix.adapt.route.utils;

import com.solberix.adapt.route.cal.PullDownTableCalSummaryParser;
import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.condition.HyperCondition;
import com.solberix.selector.api.hyper.order.HyperOrder;
import com.solberix.selector.api.limit.Limit;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.api.order.OrderType;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.order.OrderImpl;
import com.solberix.selector.translator.helper.ModelHelper;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HyperToDirectCriteriaTranslator {

    /**
     * Not final: subclasses swap in a rewritten criteria before the parse steps read it.
     */
    protected HyperCriteria criteria;

    protected Table table;

    protected List<Dimension> dimensions;
    protected List<Dimension> summaries;
    protected List<Condition> baseFilters;
    protected Map<List<Dimension>, Condition> subQueryFilters;
    protected List<Condition> headerFilters;
    protected List<Condition> tableCalFilters;
    protected List<Order> orders;
    protected Limit limit;

    /**
     * Per-dimension orders from parseOrder, kept apart from orders so getContext can pass them to
     * summary parsing.
     */
    protected Map<Dimension, List<Order>> orderMap;

    public HyperToDirectCriteriaTranslator(HyperCriteria criteria) {
        this.criteria = criteria;
    }

    public DirectCriteria translate() {
        // The output fields stay null until this runs.
        parse();
        return buildCriteria();
    }

    protected void parse() {
        parseTable();
        parseDimensions();
        parseBaseFilters();
        parseDimensionFilters();
        parseMeasureFilters();
        parseOrders();
        parseTableCalFilters();
        parseSummaries();
        parseLimit();
    }

    private DirectCriteria buildCriteria() {
        return new DirectCriteriaBuilder()
                .setTable(table)
                .setDimensions(dimensions)
                .setSummaries(summaries)
                .setBaseFilters(baseFilters)
                .setSubQueryFilters(subQueryFilters)
                .setHeaderFilters(headerFilters)
                .setTableCalFilters(tableCalFilters)
                .setOrders(orders)
                .setLimit(limit)
                .build();
    }

    protected void parseDimensions() {
        this.dimensions = CollectionUtils.copy(this.criteria.getDimensions());
    }

    protected void parseSummaries() {
        // A new parser is built per summary, with the current dimensions passed as both lists.
        this.summaries = criteria.getSummaries().stream().map(hyperSummary -> {
            return new PullDownTableCalSummaryParser(dimensions, dimensions, getContext()).parseAsDefine(hyperSummary);
        }).collect(Collectors.toList());
    }

    protected void parseBaseFilters() {
        // Copied into a new list so adding the multi condition leaves the criteria's own list
        // untouched; putIfNotNull skips it when it is null.
        this.baseFilters = new ArrayList<>(CollectionUtils.ensureNotNull(criteria.getFilterContext().getBaseFilters()));
        CollectionUtils.putIfNotNull(baseFilters, PullDownSummaryParseUtils.getMultiCondition(criteria));
    }


    protected void parseDimensionFilters() {
        this.subQueryFilters = criteria.getFilterContext().getSubQueryFilters();
    }

    protected void parseMeasureFilters() {
        // Each header condition goes through parseHeaderCondition, so dimensions must already be
        // set; equal translated conditions are kept once.
        this.headerFilters = CollectionUtils.ensureNotNull(criteria.getFilterContext().getHeaderFilters()).stream()
                .map(this::parseHeaderCondition).distinct().collect(Collectors.toList());
    }

    protected void parseTableCalFilters() {
        this.tableCalFilters = CollectionUtils.ensureNotNull(criteria.getFilterContext().getTableCalFilters()).stream()
                .map(this::parseHeaderCondition).distinct().collect(Collectors.toList());
    }

    protected void parseOrders() {
        orderMap = parseOrder(this.dimensions, criteria.getOrders());
        // Orders follow dimension order and are flattened. Example: dimensions [A, B] with a
        // summary sort on B give [A asc, the summary order, B asc]. Dimensions missing from
        // orderMap contribute nothing.
        this.orders = dimensions.stream().filter(orderMap::containsKey).map(orderMap::get).flatMap(Collection::stream).collect(Collectors.toList());
    }

    protected void parseLimit() {
        this.limit = criteria.getLimit();
    }

    protected void parseTable() {
        this.table = criteria.getTable();
    }

    // -------------------- header 过滤转换 -----------------------------------------------

    protected Condition parseHeaderCondition(HyperCondition hyperCondition) {
        // Reads this.dimensions at call time, so a subclass that empties or shortens dimensions
        // changes how header conditions are translated.
        return hyperCondition.accept(new PullDownMeasureConditionVisitor(this.dimensions, getContext()));
    }

    // ----------------------排序逻辑处理------------------------------
    protected Map<Dimension, List<Order>> parseOrder(List<Dimension> dimensionList, List<HyperOrder> hyperOrders) {
        PullDownSortVisitor visitor = new PullDownSortVisitor(dimensionList, PullDownSummaryParseUtils.getMultiCondition(criteria), getContext());
        // Each order is keyed by the dimension it targets; one with no target is keyed by null and
        // so matches no dimension below, and of two orders on one dimension the first wins.
        Map<Dimension, HyperOrder> map = CollectionUtils.ensureNotNull(hyperOrders).stream().collect(Collectors.toMap(o -> o.accept(new SortTargetDimensionVisitor()).orElse(null), Function.identity(), (first, second) -> first));

        // Dimensions for which DimensionHelper.isAgg holds get no entry; the rest get their
        // matched order or ascending on themselves.
        return dimensionList.stream().filter(d -> !DimensionHelper.isAgg(d)).map(d -> {
            if (map.containsKey(d)) {
                Order order = map.get(d).accept(visitor);
                // 按汇总排序时，追加当前维度升序作为次要排序
                if (order.getDimension() instanceof AggDimension) {
                    return new Pair<>(d, CollectionUtils.list(order, new OrderImpl(d, OrderType.ASC)));
                }
                return new Pair<>(d, CollectionUtils.list(order));
            } else {
                return new Pair<>(d, CollectionUtils.<Order>list(new OrderImpl(d, OrderType.ASC)));
            }
        }).collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
    }

    protected PullDownSummaryContext getContext() {
        // Filters and orderMap are whatever the fields hold now, still null when their parse step
        // has not run yet.
        FilterArchitectureImpl architecture = new FilterArchitectureImpl(new ArrayList<>(), baseFilters, subQueryFilters, headerFilters, tableCalFilters);
        return new PullDownSummaryContext()
                .setHeaderConditionTranslator(this::parseHeaderCondition)
                .setFilterArchitecture(architecture)
                .setOrderMap(orderMap)
                .setModel(ModelHelper.hasModel(table));
    }
}
