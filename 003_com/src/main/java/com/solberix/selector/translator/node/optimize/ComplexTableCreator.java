/*
 * Builds a nested query for a selector node whose measures cannot be computed in a single grouped
 * pass. A first query groups by the node's dimensions and computes each plain aggregate once under
 * a generated alias. The node's measures, orders and filters are then rewritten as fields,
 * formulas and window expressions over those first-level columns. When table-calculation filters
 * or window-based orders exist, a second query computes the visible columns plus helper columns,
 * and a third filters, orders and limits them by alias; otherwise one outer query does all of it.
 * parse fills every list the builders read, so it must run first.
 */
package com.solberix.selector.translator.node.optimize;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteria;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.api.order.Order;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.helper.visitor.ConditionDimensionVisitor;
import com.solberix.selector.helper.visitor.ConditionTransformerVisitor;
import com.solberix.selector.helper.visitor.DefaultHandleDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.impl.dimension.FormulaDimension;
import com.solberix.selector.impl.dimension.TabCalDimension;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.selector.translator.window.WindowFunctionHelper;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

public class ComplexTableCreator extends AbstractTableCreator {
    /**
     * Maps each original aggregate found in the node's summaries, orders or filters to its
     * rewritten form over first-level columns; parseSummary replaces the whole map.
     */
    private Map<Dimension, Dimension> originSummaryToOutDimensionMap = new HashMap<>();
    /**
     * Plain aggregates the first-level query computes, each held once (alias ignored) under a
     * basicTargetN alias.
     */
    private List<AggDimension> basicSummaryList = new ArrayList<>();
    /**
     * Header filters after the MIN/MAX-of-group rewrite; they are filled before parseSummary,
     * which scans them for aggregates.
     */
    private List<Condition> headerFilters;
    /**
     * Group dimensions as field references to their first-level column aliases, in the node's
     * order.
     */
    private List<Dimension> outDimensionList;
    private List<Dimension> outSummaryList;
    private List<Condition> outConditions;
    private List<Order> outOrders;
    /**
     * Helper columns computed only at the second level, aliased secondFloorTargetN; the third
     * level never outputs them.
     */
    private List<Dimension> extraDimensionList;
    /**
     * Table-calculation filters rewritten to reference second-level aliases; an empty list selects
     * the single outer query.
     */
    private List<Condition> tableCalConditions;

    public ComplexTableCreator(SelectorNode selectorNode, Table baseTable) {
        super(selectorNode, baseTable);
    }


    @Override
    public Table create() {
        parse();
        // First level: the grouped query over the base table that all later levels read from.
        Table modelTable = recursion(buildGroupCriteria(), baseTable);
        // Example: a node with no table-calculation filters, ordered by a plain SUM, takes the
        // single outer query; a table-calculation filter or an order containing an aggregate
        // window forces the three-level path.
        if (tableCalConditions.size() == 0 && !hasWindowOrder()) {
            return recursionDetail(buildOutCriteria(modelTable), selectorNode.getContext(), selectorNode.getNodeName());
        } else {
            // 有表计算过滤或窗口排序时,先在第二层算出所需列,再在第三层过滤、排序
            Table secondFloor = recursionDetail(buildSecondFloorCriteria(), modelTable);
            // The third level reads second-level output columns by alias, which is why every
            // filtered or ordered expression was registered as a second-level column.
            return recursionDetail(buildThirdFloorCriteria(), secondFloor);
        }
    }


    //===========================Parse=================================================================================

    private void parse() {
        // Must precede parseSummary, which collects the aggregates referenced by headerFilters.
        preTreatHeaderFilters();
        parseSummary();
        // Needs the map built by parseSummary, and must precede translateOrder and
        // translateMeasureCondition because putSecondFloorTableCal looks up outDimensionList,
        // outSummaryList and extraDimensionList.
        initOutProperty();
        translateOrder();
        translateMeasureCondition();
    }

    private void preTreatHeaderFilters() {
        // Rebuilds each header filter with its dimensions passed through a visitor; a null header
        // filter list yields an empty one.
        headerFilters = CollectionUtils.ensureNotNull(selectorNode.getHeaderFilters()).stream().map(c -> c.accept(new ConditionTransformerVisitor(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                // A MAX or MIN over a define that takes MAX or MIN of one of its own group keys is
                // replaced by that key. Example: MAX over a define of MAX(x) grouped by [x, y], in
                // a node grouped by x and y, becomes x, because x is constant within each group.
                if (HeaderFilterDefOptimizeTableStrategy.isMinOrMaxGroupDimension(selectorNode, dimension)) {
                    DefineDimension defineDimension = (DefineDimension) (((AggDimension) dimension).getDimension());
                    return defineDimension.getAgg().getDimension();
                } else {
                    return dimension;
                }
            }
        }))).collect(Collectors.toList());
    }

    /**
     * Single outer query: visible group columns first, then summaries. Header filters apply here
     * as base filters, so they act on first-level aggregate results read as plain fields.
     */
    private AnalysisCriteria buildOutCriteria(Table baseTable) {
        return new AnalysisCriteriaBuilder()
                .setDimensions(CollectionUtils.merge(outDimensionList, outSummaryList))
                .setOrders(outOrders)
                .setBaseFilters(outConditions)
                .setLimit(selectorNode.getLimit())
                .setTable(baseTable)
                .build();
    }

    private SelectorNode buildSecondFloorCriteria() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        // Visible columns come first and helper columns are appended after them, each keeping its
        // own alias as the column alias.
        List<Dimension> dimensionList = CollectionUtils.merge(outDimensionList, outSummaryList);
        dimensionList.forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        IntStream.range(0, extraDimensionList.size()).forEach(i -> {
            Dimension dimension = extraDimensionList.get(i);
            dimensionList.add(dimension);
            node.setGroupColumnAlias(dimension,dimension.getAlias());
        });
        node.setDimensions(dimensionList);
        // Header filters apply at this level, before the third level applies table-calculation
        // filters to the columns computed here.
        node.setBaseFilters(outConditions);
        // Subquery filters were already passed to the first-level node, so this level gets an
        // empty map.
        node.setSubQueryFilters(new HashMap<>());
        return node;
    }


    private SelectorNode buildThirdFloorCriteria() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        List<Dimension> oneFloorDimensionList = CollectionUtils.merge(outDimensionList, outSummaryList);
        List<Dimension> twoFloorDimensionList = CollectionUtils.merge(oneFloorDimensionList, extraDimensionList);
        // Turns any column into a plain field named by its alias, so the third level reads the
        // second level's output by name.
        Function<Dimension, Dimension> function = d -> BaseDimensions.field(d.getAlias(), d.getType(), d.getAlias());
        // Only visible columns are output; helper columns serve only filters and orders.
        List<Dimension> dimensionList = oneFloorDimensionList.stream().map(function).collect(Collectors.toList());
        dimensionList.forEach(d -> node.setGroupColumnAlias(d, d.getAlias()));
        node.setDimensions(dimensionList);
        node.setBaseFilters(tableCalConditions);
        node.setSubQueryFilters(new HashMap<>());
        // Each order dimension is found, ignoring alias, in the full second-level list including
        // helpers such as secondFloorTarget1, then referenced by that column's alias.
        List<Order> orderList = outOrders.stream().map(o -> OrderHelper.refreshOrder(o, d -> function.apply(DimensionUtils.findDimensionWithoutAlias(twoFloorDimensionList, d)))).collect(Collectors.toList());
        node.setOrderBy(orderList);
        node.setLimit(selectorNode.getLimit());
        return node;
    }

    private SelectorNode buildGroupCriteria() {
        SelectorNodeImpl node = new SelectorNodeImpl(selectorNode.getContext());
        node.setNodeName(AliasUtils.randomTempAlias());
        // The first level keeps the node's dimensions and group aliases and computes only basic
        // summaries. It receives all earlier, base and subquery filters, so they act on raw rows
        // before grouping.
        node.setDimensions(selectorNode.getDimensions());
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> node.setGroupColumnAlias(d, selectorNode.getGroupColumnAlias(d)));
        node.setSummaries(basicSummaryList);
        // Each basic summary's column alias is its basicTargetN alias, which is the name the upper
        // levels reference.
        IntStream.range(0, basicSummaryList.size()).forEach(i -> node.setSummaryColumnAlias(basicSummaryList.get(i), basicSummaryList.get(i).getAlias()));
        node.setEarlierFilters(selectorNode.getEarlierFilters());
        node.setBaseFilters(selectorNode.getBaseFilters());
        node.setSubQueryFilters(selectorNode.getSubQueryFilters());
        return node;
    }


    private void initOutProperty() {
        // Every entry is one of the node's own dimensions, so translateDimension always finds it
        // here.
        outDimensionList = selectorNode.getDimensions().stream().map(this::translateDimension).collect(Collectors.toList());
        // Every summary is a key of the map, because parseSummary seeds the set from getSummaries.
        outSummaryList = selectorNode.getSummaries().stream().map(this::getSummaryOutDimension).collect(Collectors.toList());
        extraDimensionList = new ArrayList<>();
        // Aggregates referenced only by orders or filters are not output, so they become
        // second-level helper columns. outDimensionList and outSummaryList are already set, so the
        // lookups see them.
        originSummaryToOutDimensionMap.keySet().stream().filter(agg -> !selectorNode.getSummaries().contains(agg)).forEach(key -> putSecondFloorTableCal(originSummaryToOutDimensionMap.get(key)));
    }

    private void parseSummary() {
        // The set is seeded with the node's summaries; duplicates under equals collapse.
        Set<AggDimension> summaries = new HashSet<>(selectorNode.getSummaries());
        // Adds each AggDimension that is an order dimension directly, or that appears anywhere in
        // a header or table-calculation filter.
        Stream.concat(
                CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream().map(Order::getDimension),
                CollectionUtils.merge(headerFilters, selectorNode.getTableCalFilters()).stream().map(c -> c.accept(new ConditionDimensionVisitor())).flatMap(Collection::stream)
        ).distinct().filter(d -> d instanceof AggDimension).map(d -> (AggDimension) d).forEach(summaries::add);
        // Keys come from a set and are unique, so Collectors.toMap cannot hit a duplicate key.
        originSummaryToOutDimensionMap = summaries.stream().collect(Collectors.toMap(Function.identity(), this::parseOutSummary));
    }

    private void translateOrder() {
        outOrders = CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream().map(o -> {
            // Aggregates are replaced by their rewritten form and other dimensions by group-column
            // fields; an order on a non-grouped, non-aggregate dimension throws
            // UnsupportedOperationException.
            Order order = OrderHelper.refreshOrder(o, this::getOutDimension);
            // Mirrors hasWindowOrder. When the original order contains an aggregate window
            // (defines excluded) and the rewritten one still contains a window, that expression is
            // registered as a second-level column so the third level can order by its alias.
            if (DimensionHelper.hasAggWindowDimensionExcludeDefine(o.getDimension()) && DimensionHelper.hasWindowDimension(order.getDimension())) {
                putSecondFloorTableCal(order.getDimension());
            }
            return order;
        }).collect(Collectors.toList());
    }

    private void translateMeasureCondition() {
        // Header filters are rewritten over first-level columns and become the filters of the
        // outer or second-level query.
        outConditions = CollectionUtils.ensureNotNull(headerFilters).stream().map(c -> ConditionHelper.refreshDimension(c, this::getOutDimension)).collect(Collectors.toList());
        // Only aggregates are replaced here; other dimensions pass through unchanged via
        // getOrDefault.
        tableCalConditions = CollectionUtils.ensureNotNull(selectorNode.getTableCalFilters()).stream().map(c -> ConditionHelper.refreshDimension(c, this::getSummaryOutDimension)).map(c -> {
            Map<Dimension, String> map = new HashMap<>();
            c.accept(new ConditionDimensionVisitor()).forEach(d -> {
                // Each dimension in the condition is found or added as a second-level column.
                // Example: a summary whose out alias is "s" maps to "s", while a new window
                // expression maps to secondFloorTarget1.
                map.put(d, putSecondFloorTableCal(d));
            });
            ExtendDimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(map);
            // The condition is rebuilt with the visitor made from the dimension-to-alias map.
            return c.accept(new ConditionTransformerVisitor(visitor));
        }).collect(Collectors.toList());
    }

    private Dimension parseOutSummary(AggDimension aggDimension) {
        Dimension dimension = parseSummary(aggDimension);
        // Uses the node's summary column alias when one is set; otherwise keeps the alias of the
        // parsed dimension.
        dimension.setAlias(selectorNode.getSummaryColumnAlias(aggDimension) == null ? dimension.getAlias() : selectorNode.getSummaryColumnAlias(aggDimension));
        return dimension;
    }

    private Dimension parseSummary(AggDimension aggDimension) {
        // Visits the aggregate's inner dimension and builds the result from first-level columns
        // and group fields.
        return aggDimension.getDimension().accept(new DefaultHandleDimensionVisitor<Dimension>() {
            @Override
            public Dimension visit(FormulaDimension dimension) {
                if (DimensionHelper.isAgg(dimension)) {
                    // Aggregate parameters are parsed recursively and all others must be group
                    // dimensions. Example: a formula a/b with a=SUM(x) and b=COUNT(y) becomes
                    // fields basicTarget1 and basicTarget2 in the same formula.
                    Map<String, Dimension> map = dimension.getParas().entrySet().stream().collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue() instanceof AggDimension ? parseSummary((AggDimension) e.getValue()) : translateDimension(e.getValue())));
                    return BaseDimensions.formula(dimension.getFormula(), map, Boolean.FALSE, dimension.isBasicField(), dimension.getType(), dimension.getAlias());
                } else {
                    // A formula without aggregates is treated as part of one plain aggregate and
                    // computed at the first level.
                    return this.defaultHandle(dimension);
                }
            }

            @Override
            public Dimension visit(TabCalDimension dimension) {
                // A table calculation inside an aggregate has no rewrite here and is rejected.
                throw new UnsupportedOperationException();
            }

            @Override
            public Dimension visit(WindowDimension dimension) {
                if (DimensionHelper.isAgg(dimension)) {
                    // Function arguments, partition keys and order keys are rebuilt with the same
                    // mapping; frame, detail flag, type and alias are kept.
                    Function<Dimension, Dimension> function = d -> d instanceof AggDimension ? parseSummary((AggDimension) d) : translateDimension(d);
                    WindowFunction windowFunction = WindowFunctionHelper.windowFunctionToDimension(dimension.getFunction(), function);
                    List<Dimension> partitionBy = dimension.getPartitionBy() == null ? null : dimension.getPartitionBy().stream().map(function).collect(Collectors.toList());
                    List<Order> orderList = dimension.getOrderBy() == null ? null : dimension.getOrderBy().stream().map(o -> OrderHelper.refreshOrder(o, function)).collect(Collectors.toList());
                    return BaseDimensions.window(windowFunction, partitionBy, orderList, dimension.getFrame(),
                            dimension.isDetail(), dimension.getType(), dimension.getAlias());
                } else {
                    return this.defaultHandle(dimension);
                }
            }

            @Override
            protected Dimension defaultHandle(Dimension dimension) {
                // Uses the outer aggregate, not the visited dimension: the whole aggregate is
                // computed at the first level and referenced by its basicTargetN alias.
                String fieldName = putBasicSummary(aggDimension);
                return BaseDimensions.field(fieldName, aggDimension.getType(), fieldName);
            }
        });
    }


    //--------------------------------------------Translator---------------------------------------------------------
    private Dimension translateDimension(Dimension dimension) {
        // Only the node's group dimensions (alias ignored) exist above the first level; any other
        // dimension throws.
        if (!DimensionUtils.containsWithoutAlias(selectorNode.getDimensions(), dimension)) {
            throw new UnsupportedOperationException();
        } else {
            dimension = DimensionUtils.findDimensionWithoutAlias(selectorNode.getDimensions(), dimension);
            // Example: a dimension with alias "d" and group column alias "region" becomes field
            // region; without a group alias it becomes field d.
            String alias = selectorNode.getGroupColumnAlias(dimension) == null ? dimension.getAlias() : selectorNode.getGroupColumnAlias(dimension);
            return BaseDimensions.field(alias, dimension.getType(), alias);
        }
    }

    private Dimension getSummaryOutDimension(Dimension dimension) {
        // Dimensions that are not keys, including non-aggregates, come back unchanged.
        return originSummaryToOutDimensionMap.getOrDefault(dimension, dimension);
    }

    private Dimension getOutDimension(Dimension dimension) {
        // Aggregates go through the summary map, and anything else must be a group dimension.
        return dimension instanceof AggDimension ? getSummaryOutDimension(dimension) : translateDimension(dimension);
    }



    //--------------------------------------------Put---------------------------------------------------------

    private String putBasicSummary(AggDimension aggDimension) {
        // Matching ignores alias, so SUM(x) aliased "a" and SUM(x) aliased "b" share one column.
        if (DimensionUtils.containsWithoutAlias(basicSummaryList, aggDimension)) {
            return DimensionUtils.findDimensionWithoutAlias(basicSummaryList, aggDimension).getAlias();
        } else {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(aggDimension);
            // Numbering follows list size: the first entry is basicTarget1, and a third new entry
            // is basicTarget3.
            dimension.setAlias("basicTarget" + (basicSummaryList.size() + 1));
            basicSummaryList.add((AggDimension) dimension);
            return dimension.getAlias();
        }
    }


    private String putSecondFloorTableCal(Dimension dimension) {
        // Visible columns are checked first, then summaries, then existing helpers, so each
        // expression is computed once at the second level and referenced by its existing alias.
        if (DimensionUtils.containsWithoutAlias(outDimensionList, dimension)) {
            return outDimensionList.get(DimensionUtils.indexOfWithoutAlias(outDimensionList, dimension)).getAlias();
        } else if (DimensionUtils.containsWithoutAlias(outSummaryList, dimension)) {
            return outSummaryList.get(DimensionUtils.indexOfWithoutAlias(outSummaryList, dimension)).getAlias();
        } else if (DimensionUtils.containsWithoutAlias(extraDimensionList, dimension)) {
            return DimensionUtils.findDimensionWithoutAlias(extraDimensionList, dimension).getAlias();
        } else {
            Dimension extraDimension = DimensionUtils.copyAndSetAliasNull(dimension);
            // Example: with two helpers already present, the new one is secondFloorTarget3.
            extraDimension.setAlias("secondFloorTarget" + (extraDimensionList.size() + 1));
            extraDimensionList.add(extraDimension);
            return extraDimension.getAlias();
        }
    }

    //--------------------------------------------Judge---------------------------------------------------------

    private boolean hasWindowOrder() {
        // A null order list yields false.
        return CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream().anyMatch(o -> DimensionHelper.hasAggWindowDimensionExcludeDefine(o.getDimension()));
    }

    private boolean isMinOrMaxGroup(DefineDimension def) {
        // True only when the define's own aggregate is MAX or MIN over one of its groups, all its
        // groups are node dimensions, and its base and subquery filters equal the node's.
        return CollectionUtils.list(FixedAggregateFunction.MAX, FixedAggregateFunction.MIN).contains(def.getAgg().getFunction())
                && DimensionUtils.containsWithoutAlias(def.getGroups(), def.getAgg().getDimension())
                && DimensionUtils.containsCollectionWithoutAlias(selectorNode.getDimensions(), def.getGroups())
                && CompareUtils.isEqual(def.getBaseFilters(), selectorNode.getBaseFilters())
                && CompareUtils.isEqual(def.getSubQueryFilters(), selectorNode.getSubQueryFilters());
    }


}
