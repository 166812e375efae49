/*
 * Answers a selector node that mixes ordinary summaries with several grouped define fields. One
 * grouped query over the base table yields the node's dimensions and basic summaries. Each fixed
 * bean adds either a child query on its own groups or a query at this node's grouping, and each
 * complex summary gets its own query; all of these are left-joined onto the grouped query.
 * aliasMap tracks where each original column landed, and refreshTable rewrites the node's columns,
 * filters and orders through it. init must run first, because every later step reads
 * dimensionList.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.CombineType;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.DirectCriteria;
import com.solberix.selector.api.DirectCriteriaBuilder;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.impl.dimension.DefineDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.SetDisAggDimensionVisitor;
import com.solberix.selector.translator.helper.SubQueryConditionHelper;
import com.solberix.selector.translator.helper.TableMergeHelper;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.ComplexDefineFixedBean;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 多个分组定义字段与普通汇总的混合型
 */
public class MultiGroupDefineTableCreator extends AbstractDefineTableCreator {
    /**
     * Copies of the node's dimensions carrying the node's group column aliases. They serve as
     * grouping and join keys for every query here except child fixed-bean queries.
     */
    private List<Dimension> dimensionList;
    private TableMergeHelper.TableWrapper groupTable;
    private List<TableMergeHelper.TableWrapper> defTables;
    private Table fullTable;
    /**
     * Maps each original dimension or summary to the alias of the column holding it in fullTable.
     */
    private final Map<Dimension, String> aliasMap = new HashMap<>();

    public MultiGroupDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        init();
        buildGroupTable();
        buildSummaryTable();
        buildFullTable();
        return refreshTable();
    }

    private void init() {
        dimensionList = selectorNode.getDimensions().stream().map(d -> {
            Dimension dimension = DimensionUtils.copyAndSetAliasNull(d);
            dimension.setAlias(selectorNode.getGroupColumnAlias(d));
            return dimension;
        }).collect(Collectors.toList());
    }

    private void buildGroupTable() {
        // With no basic summaries and no dimensions there is nothing to group, so groupTable stays
        // unset.
        if (dispatcher.getBasicSummaryList().size() == 0 && dimensionList.size() == 0) {
            return;
        }
        // Each basic summary gets a generated alias, recorded under the original summary so
        // refreshTable can point to the new column.
        List<AggDimension> summaryList = dispatcher.getBasicSummaryList().stream().map(s -> {
            AggDimension summary = (AggDimension) DimensionUtils.copyAndSetAliasNull(s);
            summary.setAlias(generatorAlias());
            aliasMap.put(s, summary.getAlias());
            return summary;
        }).collect(Collectors.toList());
        dimensionList.forEach(d -> aliasMap.put(d, d.getAlias()));
        // The node's earlier, base and sub-query filters are carried over, so the grouped rows
        // match what the node itself would group.
        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setTable(baseTable)
                .setDimensions(dimensionList)
                .setSummaries(DefineTableParseUtils.packageSummary(dimensionList, summaryList))
                .setEarlierFilters(selectorNode.getEarlierFilters())
                .setBaseFilters(selectorNode.getBaseFilters())
                .setSubQueryFilters(selectorNode.getSubQueryFilters())
                .build();
        Table table = recursion(directCriteria, selectorNode.getContext(), generatorAlias());
        groupTable = new TableMergeHelper.TableWrapper(table, dimensionList,
                d -> DimensionUtils.findDimensionWithoutAlias(dimensionList, d).getAlias());
    }

    private void buildSummaryTable() {
        List<TableMergeHelper.TableWrapper> defTables = new ArrayList<>();
        Map<DefineFixedBean, List<AggDimension>> map = new HashMap<>();
        // summaryDefineMap goes from a summary to a pair. Inverting it by the pair's first element
        // gathers the summaries that share one fixed bean. HashMap order is not fixed, so tables
        // and aliases follow hash order.
        dispatcher.getSummaryDefineMap().forEach((k, v) -> map.computeIfAbsent(v.getFirst(), t -> new ArrayList<>()).add(k));
        map.forEach((fixedBean, summaryList) -> {
            // If the bean's child query can stand in, it runs over getRootTable and is joined on
            // the bean's fixed groups. Each summary then maps to the child's alias for the
            // aggregation of its define entry.
            if (isFullChildFixed(fixedBean, summaryList)) {
                SelectorNode selectorNode = buildSelectorNode(fixedBean);
                Table table = recursion(selectorNode, getRootTable());
                summaryList.forEach(s -> aliasMap.put(s, getSelectNodeSummaryAlias(selectorNode, dispatcher.getSummaryDefineMap().get(s).getSecond().getAgg())));
                defTables.add(new TableMergeHelper.TableWrapper(table, fixedBean.getFixedGroups(), selectorNode::getGroupColumnAlias));
            } else {
                // Otherwise the summaries are computed again at this node's grouping and joined on
                // dimensionList.
                Table table = buildSubQuery(summaryList);
                Function<Dimension, String> findAlias = d -> DimensionUtils.findDimensionWithoutAlias(dimensionList, d).getAlias();
                defTables.add(new TableMergeHelper.TableWrapper(table, dimensionList, findAlias));
            }
        });
        // Each complex summary is computed by its own single-summary query.
        dispatcher.getComplexSummaryTable().stream().map(ComplexDefineFixedBean::getSummary)
                .map(summary -> CollectionUtils.list(summary)).forEach(list -> {
            Table table = buildSubQuery(list);
            Function<Dimension, String> findAlias = d -> DimensionUtils.findDimensionWithoutAlias(dimensionList, d).getAlias();
            defTables.add(new TableMergeHelper.TableWrapper(table, dimensionList, findAlias));
        });
        // The local list shadows the field and is assigned to it once complete.
        this.defTables = defTables;
    }

    /**
     * Same shape as the grouped query, but only for the given summaries; each gets a fresh alias
     * in aliasMap keyed by the original summary.
     */
    private Table buildSubQuery(List<AggDimension> list) {
        List<AggDimension> summaryList = list.stream().map(s -> {
            AggDimension summary = (AggDimension) DimensionUtils.copyAndSetAliasNull(s);
            summary.setAlias(generatorAlias());
            aliasMap.put(s, summary.getAlias());
            return summary;
        }).collect(Collectors.toList());
        DirectCriteria directCriteria = new DirectCriteriaBuilder()
                .setTable(baseTable)
                .setDimensions(dimensionList)
                .setSummaries(DefineTableParseUtils.packageSummary(dimensionList, summaryList))
                .setEarlierFilters(selectorNode.getEarlierFilters())
                .setBaseFilters(selectorNode.getBaseFilters())
                .setSubQueryFilters(selectorNode.getSubQueryFilters())
                .build();
        return recursion(directCriteria, selectorNode.getContext(), generatorAlias());
    }

    private void buildFullTable() {
        // The grouped query goes first and the merge is a LEFT_JOIN, so its rows drive the result
        // and define columns fill in by key.
        fullTable = new TableMergeHelper().mergeTablesFromBaseTable(CollectionUtils.merge(
                CollectionUtils.list(groupTable),
                defTables), CombineType.LEFT_JOIN);
    }

    private Table refreshTable() {
        DimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(aliasMap);
        // Each dimension is rewritten through aliasMap, and a result that is an AggDimension is
        // also passed through SetDisAggDimensionVisitor.
        Function<Dimension, Dimension> updater = d -> {
            Dimension dimension = d.accept(visitor);
            return dimension instanceof AggDimension ? dimension.accept(new SetDisAggDimensionVisitor()) : dimension;
        };
        AnalysisCriteriaBuilder builder = new AnalysisCriteriaBuilder();
        builder.setTable(fullTable);
        List<Dimension> dimensionList = new ArrayList<>();
        // Dimensions and then summaries get the node's own aliases back, so the output columns
        // keep the names the node exposes.
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> {
            Dimension accept = DimensionUtils.copyAndSetAliasNull(updater.apply(d));
            accept.setAlias(selectorNode.getGroupColumnAlias(d));
            dimensionList.add(accept);
        });
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(d -> {
            Dimension accept = DimensionUtils.copyAndSetAliasNull(updater.apply(d));
            accept.setAlias(selectorNode.getSummaryColumnAlias(d));
            dimensionList.add(accept);
        });
        builder.setDimensions(dimensionList);
        FunctionConditionReplaceDimensionVisitor conditionVisitor = new FunctionConditionReplaceDimensionVisitor(updater);
        // Header filters become base filters of the query over fullTable, with their dimensions
        // rewritten by updater; a null list stays null rather than becoming empty.
        builder.setBaseFilters(selectorNode.getHeaderFilters() == null ? null : selectorNode.getHeaderFilters().stream().map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        builder.setOrders(selectorNode.getOrderBy() == null ? null : selectorNode.getOrderBy().stream().map(o -> OrderHelper.refreshOrder(o, updater)).collect(Collectors.toList()));
        // Table-calculation filters need the computed columns. The query built so far therefore
        // becomes a detail subquery with a random alias, and the new outer query reads each column
        // as a plain field named by its alias.
        if (CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters())) {
            Table table = recursionDetail(builder.build(), selectorNode.getContext(), AliasUtils.randomTempAlias());
            builder = new AnalysisCriteriaBuilder();
            builder.setTable(table);
            builder.setDimensions(dimensionList.stream().map(d -> BaseDimensions.field(d.getAlias(), d.getType(), d.getAlias())).collect(Collectors.toList()));
            // In these filters, each summary is matched to the node's summary ignoring alias and
            // replaced by a field named with the node's summary alias.
            FunctionConditionReplaceDimensionVisitor conditionVisitor2 = new FunctionConditionReplaceDimensionVisitor(d -> {
                AggDimension summary = (AggDimension) DimensionUtils.findDimensionWithoutAlias(selectorNode.getSummaries(), d);
                return BaseDimensions.field(selectorNode.getSummaryColumnAlias(summary), summary.getType());
            });
            builder.setBaseFilters(selectorNode.getTableCalFilters().stream().map(c -> c.accept(conditionVisitor2)).collect(Collectors.toList()));
        }
        // Limit and node name go on whichever query ends up outermost.
        builder.setLimit(selectorNode.getLimit());
        return recursionDetail(builder.build(), selectorNode.getContext(), selectorNode.getNodeName());
    }

    /**
     * True only when all of these hold: every summary is a simple aggregation over a
     * DefineDimension; this node's dimensions contain all fixed groups ignoring alias; the bean
     * has no earlier filters; its flattened base filters equal the node's ignoring alias; and
     * SubQueryConditionHelper.contains accepts its sub-query filters against the node's. An empty
     * summary list passes the first test.
     */
    private boolean isFullChildFixed(DefineFixedBean fixedBean, List<AggDimension> aggDimensions) {
        return CollectionUtils.ensureNotNull(aggDimensions).stream().allMatch(s -> DefineTableParseUtils.isSimpleAgg(s.getFunction()) && s.getDimension() instanceof DefineDimension)
                && DimensionUtils.containsCollectionWithoutAlias(dimensionList, fixedBean.getFixedGroups())
                && CollectionUtils.isEmpty(fixedBean.getFilterArchitecture().getEarlierFilters())
                && ConditionHelper.equalsWithOutAlias(ConditionHelper.tilingAsOne(fixedBean.getFilterArchitecture().getBaseFilters()), ConditionHelper.tilingAsOne(selectorNode.getBaseFilters()))
                && SubQueryConditionHelper.contains(fixedBean.getFilterArchitecture().getSubQueryFilters(), selectorNode.getSubQueryFilters());
    }
}
