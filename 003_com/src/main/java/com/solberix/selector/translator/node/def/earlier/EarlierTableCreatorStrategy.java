/*
 * Chooses how to build a table for a selector node with earlier filters. match enables the
 * strategy only when the system config turns on automatic earlier handling and the node has
 * earlier filters. process returns a creator that checks cases in a fixed order: defined-column
 * grade tables, complex nodes, nodes with no compare-earlier condition, and then the two earlier
 * creators. Before either earlier creator runs, base filters are applied by building an
 * intermediate detail table.
 */
package com.solberix.selector.translator.node.def.earlier;

import com.solberix.api.criterion.Table;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.detail.DetailTableCreatorFactory;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.TableCreatorFactory;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;
import com.solberix.selector.translator.node.model.strategy.DefineColumnToSourceColumnCreator;
import com.solberix.selector.translator.node.optimize.ComplexTableCreator;
import com.solberix.utils.CollectionUtils;

import java.util.ArrayList;

public class EarlierTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        return SystemConfigManager.getSystemConfig().autoEarlier() && CollectionUtils.isNotEmpty(selectorNode.getEarlierFilters());
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {

        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                // 如果条件或者指标中含有子查询,需要将子查询的条件转化为定义列
                selectorNode = SelectorNodeUtils.subQueryToDefineColumnCondition(selectorNode, baseTable);
                // Checked first: if the dispatcher finds group grade tables, defined columns are
                // turned into source columns and no other case is tried.
                CalculatorDispatcher defDispatcher = new CalculatorDispatcherParser(selectorNode).parse();
                if (defDispatcher.getGroupGradeTable().size() > 0){
                    return new DefineColumnToSourceColumnCreator(selectorNode, baseTable, defDispatcher).create();
                }

                // Window or formula summaries, ordering, header filters or table calculation
                // filters send the node to the complex creator.
                if (isComplex(selectorNode)) {
                    return new ComplexTableCreator(selectorNode, baseTable).create();
                }
                // 简单汇总
                if (!hasEarlierCondition(selectorNode)) {
                    return handleSimpleCondition(selectorNode, baseTable);
                }

                if (hasDefineSummary(selectorNode)) {

                } else if (onlySimpleSummary(selectorNode)) {
                    // Taken when every summary is a simple function, which also holds when there
                    // are no summaries, since allMatch on an empty stream is true; any other
                    // summary goes to the default earlier creator.
                    Pair<SelectorNode, Table> pair = preHandleBaseFilter(selectorNode, baseTable);
                    return new PreGroupEarlierTableCreator(pair.getFirst(), pair.getSecond()).create();
                } else {
                    Pair<SelectorNode, Table> pair = preHandleBaseFilter(selectorNode, baseTable);
                    return new DefaultEarlierTableCreator(pair.getFirst(), pair.getSecond()).create();
                }
                throw new UnsupportedOperationException();
            }
        };
    }

    /**
     * True when any earlier filter contains a compare-earlier condition; a null list counts as
     * empty.
     */
    private boolean hasEarlierCondition(SelectorNode selectorNode) {
        return CollectionUtils.ensureNotNull(selectorNode.getEarlierFilters()).stream().anyMatch(ConditionHelper::hasCompareEarlierCondition);
    }

    private boolean onlySimpleSummary(SelectorNode selectorNode) {
        return CollectionUtils.ensureNotNull(selectorNode.getSummaries()).stream().allMatch(s -> isSimpleFunction(s.getFunction()));
    }

    /**
     * Only the eight functions listed count as simple; every other function returns false.
     */
    private boolean isSimpleFunction(FixedAggregateFunction function) {
        switch (function) {
            case SUM:
            case AVG:
            case MAX:
            case VARIANCE:
            case STANDARD_DEVIATION:
            case COUNT:
            case MIN:
            case SUM_SQUARE:
                return true;
            default:
                return false;
        }
    }

    private boolean hasDefineSummary(SelectorNode selectorNode) {
        return CollectionUtils.ensureNotNull(selectorNode.getSummaries()).stream().anyMatch(DimensionHelper::hasDef);
    }

    /**
     * 处理简单条件下的简单汇总
     */
    private Table handleSimpleCondition(SelectorNode selectorNode, Table baseTable) {
        // No filter compares with an earlier value, so the earlier filters are merged into the
        // base filters and cleared. The copy then fails this strategy's match, which needs
        // non-empty earlier filters.
        SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
        node.setBaseFilters(CollectionUtils.merge(node.getBaseFilters(), node.getEarlierFilters()));
        node.setEarlierFilters(new ArrayList<>());
        return TableCreatorFactory.create(node, baseTable).create(node, baseTable);
    }

    /**
     * 如果基础过滤条件不为空, 就预先找明细表建立一张中间表
     */
    protected Pair<SelectorNode, Table> preHandleBaseFilter(SelectorNode selectorNode, Table baseTable) {
        // With no base filters, the node and table pass through unchanged.
        if (CollectionUtils.isEmpty(selectorNode.getBaseFilters())) {
            return new Pair<>(selectorNode, baseTable);
        }
        // Otherwise the base filters are applied once in a detail table built over baseTable. The
        // returned copy has its base filters cleared, so the earlier creator does not apply them
        // again over the filtered table.
        SelectorNodeImpl node = SelectorNodeUtils.getDetailSelectorNode(baseTable, selectorNode.getContext());
        node.setBaseFilters(selectorNode.getBaseFilters());
        Table table = DetailTableCreatorFactory.create(node, baseTable).create(node, baseTable);
        SelectorNodeImpl copy = SelectorNodeUtils.copy(selectorNode);
        copy.setBaseFilters(new ArrayList<>());
        return new Pair<>(copy, table);
    }

    /**
     * Any single one of these checks is enough to make the node complex.
     */
    private boolean isComplex(SelectorNode selectorNode) {
        return selectorNode.getSummaries().stream().anyMatch(s -> DimensionHelper.hasAggWindowDimensionExcludeDefine(s) || DimensionHelper.hasAggFormulaDimensionExcludeDefine(s))
                || CollectionUtils.isNotEmpty(selectorNode.getOrderBy())
                || CollectionUtils.isNotEmpty(selectorNode.getHeaderFilters())
                || CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters());
    }
}
