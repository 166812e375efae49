/*
 * Builds the final query for a grouped summary whose defined measures come from nested groupings.
 * It reuses the dimension table, the definition tables and the merged fullTable that the inherited
 * create() prepares, and replaces only the last step. refreshTable rewrites groups, summaries,
 * header filters and orders onto fullTable's columns. When table-calculation filters exist, the
 * grouped query is wrapped in a temporary table and filtered and ordered from outside by column
 * alias; otherwise it is emitted directly under the node's name.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.AnalysisCriteriaBuilder;
import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.helper.OrderHelper;
import com.solberix.selector.impl.condition.FunctionConditionReplaceDimensionVisitor;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.SetDisAggDimensionVisitor;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.utils.AliasUtils;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * 多次分组，有嵌套层级，因此不进行对父子层级的验证
 */
public class ParentGroupDefineTableCreator extends SummaryDefineTableCreator {

    public ParentGroupDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    /**
     * 披着不同列名的页面查询
     */
    @Override
    protected Table refreshTable() {
        // 汇总定义维度沿用其原始维度对应的别名
        dispatcher.getSummaryDefineMap().forEach((k, v) -> aliasMap.put(k, aliasMap.get(DimensionUtils.findDimensionWithoutAlias(aliasMap.keySet(), k.getDimension()))));

        // The same updater rewrites dimensions, header filters and, when nothing wraps the query,
        // orders, so they point at the merged table's columns.
        DimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(aliasMap);
        // Each dimension is remapped through aliasMap first and only then passed to
        // SetDisAggDimensionVisitor, so the second visitor sees fullTable columns.
        Function<Dimension, Dimension> updater = d -> d.accept(visitor).accept(new SetDisAggDimensionVisitor());

        AnalysisCriteriaBuilder builder = new AnalysisCriteriaBuilder();
        builder.setTable(fullTable);
        // Groups are added before summaries, which fixes the column order of the select list.
        List<Dimension> dimensionList = new ArrayList<>();
        CollectionUtils.ensureNotNull(selectorNode.getDimensions()).forEach(d -> {
            // The rewritten dimension is copied with its alias cleared, so the node's own
            // dimension object is not renamed.
            Dimension accept = DimensionUtils.copyAndSetAliasNull(updater.apply(d));
            // Output columns take the node's group column alias, so the names match what the node
            // exposes.
            accept.setAlias(selectorNode.getGroupColumnAlias(d));
            dimensionList.add(accept);
        });
        CollectionUtils.ensureNotNull(selectorNode.getSummaries()).forEach(d -> {
            // Summaries are rewritten the same way but named by the node's summary column alias.
            Dimension accept = DimensionUtils.copyAndSetAliasNull(updater.apply(d));
            accept.setAlias(selectorNode.getSummaryColumnAlias(d));
            dimensionList.add(accept);
        });

        builder.setDimensions(dimensionList);
        // Header filters go through the same updater, so any dimension they reference points at a
        // fullTable column.
        FunctionConditionReplaceDimensionVisitor conditionVisitor = new FunctionConditionReplaceDimensionVisitor(updater);
        //普通过滤不直接过滤 分组指标，其过滤逻辑转移到表外过滤处理
        builder.setBaseFilters(selectorNode.getHeaderFilters() == null ? null : selectorNode.getHeaderFilters().stream().map(c -> c.accept(conditionVisitor)).collect(Collectors.toList()));
        // Non-empty table-calculation filters add a second query layer: the grouped result becomes
        // an inner table under a random temporary alias and is filtered from outside.
        if (CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters())) {
            //表外过滤， 将普通汇总字段设置为原名
            Table table = recursionDetail(builder.build(), selectorNode.getContext(), AliasUtils.randomTempAlias());
            builder = new AnalysisCriteriaBuilder();
            builder.setTable(table);
            // Outer columns are plain fields named by each inner alias. For example, a summary
            // aliased s1 becomes field s1 with alias s1, so the outer names equal the inner ones.
            builder.setDimensions(dimensionList.stream().map(d -> BaseDimensions.field(d.getAlias(), d.getType(), d.getAlias())).collect(Collectors.toList()));
            //表外过滤无法映射自定义分组，因此直接将已经分组的普通指标作为普通指标
            FunctionConditionReplaceDimensionVisitor conditionVisitor2 = new FunctionConditionReplaceDimensionVisitor(d -> {
                // Each dimension in a table-calculation filter is matched to a node summary while
                // ignoring alias. It is then replaced by a field on that summary's column alias.
                AggDimension summary = (AggDimension) DimensionUtils.findDimensionWithoutAlias(selectorNode.getSummaries(), d);
                return BaseDimensions.field(selectorNode.getSummaryColumnAlias(summary), summary.getType());
            });
            builder.setBaseFilters(selectorNode.getTableCalFilters().stream().map(c -> c.accept(conditionVisitor2)).collect(Collectors.toList()));
        }
        // The limit goes on whichever builder is current, so when the query is wrapped it caps the
        // filtered outer rows.
        builder.setLimit(selectorNode.getLimit());
        // When the grouped query is wrapped, orders refer to the inner table's columns by alias.
        Function<Dimension, Dimension> orderUpdater = CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters()) ? d -> {
            // Group dimensions are checked first; anything not found among them is treated as a
            // summary and cast to AggDimension.
            Dimension group = DimensionUtils.findDimensionWithoutAlias(CollectionUtils.ensureNotNull(selectorNode.getDimensions()), d);
            if (group != null) {
                return BaseDimensions.field(selectorNode.getGroupColumnAlias(group), group.getType());
            }
            AggDimension summary = (AggDimension) DimensionUtils.findDimensionWithoutAlias(selectorNode.getSummaries(), d);
            return BaseDimensions.field(selectorNode.getSummaryColumnAlias(summary), summary.getType());
        } : updater;
        // A null orderBy stays null rather than becoming an empty list.
        builder.setOrders(selectorNode.getOrderBy() == null ? null : selectorNode.getOrderBy().stream().map(o -> OrderHelper.refreshOrder(o, orderUpdater)).collect(Collectors.toList()));
        // The outermost query takes the node's own name, so callers reach the result under that
        // alias.
        return recursionDetail(builder.build(), selectorNode.getContext(), selectorNode.getNodeName());
    }
}
