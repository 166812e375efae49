/*
 * Sends a node's aggregation into a shared calculator instead of building a query of its own.
 * match accepts a node only when a collector is installed, a calculator exists for its table and
 * filters, and it has no define dimensions, no GroupingSets groups, and no table-calculation or
 * window-aggregation summaries. The creator from process then either falls back to
 * ComplexTableCreator or registers the node with the calculator and returns the filtered CTE
 * select.
 */
package com.solberix.selector.translator.node.optimize.groupingsets;

import com.solberix.api.criterion.Table;
import com.solberix.impl.criterion.group.GroupingSets;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.optimize.ComplexTableCreator;
import com.solberix.utils.CollectionUtils;

/**
 * 在遍历到dimension group node的时候 如果能命中gs 就把summary加到GroupingSetsCalculator的缓存中
 *
 */
public class GroupingSetsOptimizeHandleStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        GroupingSetsCollector collector = selectorNode.getContext().getGroupingSetsCollector();
        // The node itself is passed as the filter, so the lookup compares the node's own filters.
        return collector != null
                && collector.getCalculator(baseTable, selectorNode) != null
                && !SelectorNodeUtils.hasDef(selectorNode)
                && CollectionUtils.ensureNotNull(selectorNode.getGroups()).stream().noneMatch(g -> g instanceof GroupingSets)
                && selectorNode.getSummaries().stream().noneMatch(s ->
                DimensionHelper.hasTableCal(s) || DimensionHelper.hasAggWindowDimensionExcludeDefine(s));
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return (node, baseTable) -> {
            // Ordering, header or table-calculation filters, and a limit all have to apply to the
            // node's own result, so such nodes build their own table.
            if (notSimpleQuery(selectorNode)) {
                return new ComplexTableCreator(selectorNode, baseTable).create();
            }
            GroupingSetsCalculator calculator = selectorNode.getContext().getGroupingSetsCollector().getCalculator(baseTable, node);
            // The node doubles as the alias dispatcher, so the output columns keep the node's
            // group and summary aliases.
            return calculator.putSummary(selectorNode.getDimensions(), selectorNode.getSummaries(), selectorNode);
        };
    }

    private boolean notSimpleQuery(SelectorNode selectorNode) {
        return CollectionUtils.isNotEmpty(selectorNode.getOrderBy())
                || CollectionUtils.isNotEmpty(selectorNode.getHeaderFilters())
                || CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters())
                || selectorNode.getLimit() != null
                || selectorNode.getSummaries().stream().anyMatch(s ->
                DimensionHelper.hasTableCal(s) || DimensionHelper.hasAggWindowDimensionExcludeDefine(s));
    }
}
