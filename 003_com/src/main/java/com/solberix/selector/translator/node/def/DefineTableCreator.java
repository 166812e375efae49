/*
 * Parses the selector node once into a CalculatorDispatcher during construction, then reads the
 * dispatcher's group, summary, complex-summary and group-source grade tables both to decide
 * whether def handling applies (match) and to pick the table-building strategy (create). Every
 * strategy gets the same node, base table and dispatcher, except the window cases, which go to
 * ComplexTableCreator without the dispatcher. Callers are expected to call match before create,
 * because create throws when no branch fits.
 */
package com.solberix.selector.translator.node.def;

import com.solberix.api.criterion.Table;
import com.solberix.config.SystemConfigManager;
import com.solberix.selector.api.DetailFilterArchitectureImpl;
import com.solberix.selector.api.FilterArchitectureImpl;
import com.solberix.selector.helper.ConditionHelper;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.impl.dimension.DefineType;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;
import com.solberix.selector.translator.node.def.parse.ComplexDefineFixedBean;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.node.def.strategy.ColumnDefineTableCreator;
import com.solberix.selector.translator.node.def.strategy.ComplexSummaryDefineTableCreator;
import com.solberix.selector.translator.node.def.strategy.MultiGroupDefineTableCreator;
import com.solberix.selector.translator.node.def.strategy.ParentGroupDefineTableCreator;
import com.solberix.selector.translator.node.def.strategy.SubGroupDefineTableCreator;
import com.solberix.selector.translator.node.def.strategy.SummaryDefineTableCreator;
import com.solberix.selector.translator.node.optimize.ComplexTableCreator;
import com.solberix.selector.translator.utils.DimensionUtils;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.Collection;

/**
 * 根据def维度的分组/汇总情况选择对应的策略创建表
 */
public class DefineTableCreator {
    protected final SelectorNode selectorNode;
    protected final Table baseTable;
    /**
     * Filled by parse() from the constructor; every match and create check reads it, so it is set
     * before any public method runs.
     */
    protected CalculatorDispatcher dispatcher;

    public DefineTableCreator(SelectorNode selectorNode, Table baseTable) {
        this.selectorNode = selectorNode;
        this.baseTable = baseTable;
        // Runs last because the parser reads selectorNode, which must already be assigned.
        parse();
    }


    public boolean match() {
        // With no def grade table of any kind, none of the def strategies has anything to build.
        if (dispatcher.getGroupGradeTable().size() == 0
                && dispatcher.getSummaryGradeTable().size() == 0
                && dispatcher.getComplexSummaryTable().size() == 0
                && dispatcher.getGroupSourceGradeTable().size() == 0) {
            return false;
        }
        // Every fixed dimension, whether in the group and summary grade tables or nested in each
        // complex summary's tables, must be of DEF type; a single other type rejects the whole
        // node.
        if (CollectionUtils.merge(dispatcher.getGroupGradeTable(), dispatcher.getSummaryGradeTable()).stream()
                .map(DefineFixedBean::getFixedDimensions)
                .flatMap(Collection::stream)
                .anyMatch(d -> !DefineType.DEF.equals(d.getDefineType()))
                ||
                dispatcher.getComplexSummaryTable().stream()
                        .map(ComplexDefineFixedBean::getTables)
                        .flatMap(Collection::stream)
                        .map(DefineFixedBean::getFixedDimensions)
                        .flatMap(Collection::stream)
                        .anyMatch(d -> !DefineType.DEF.equals(d.getDefineType()))) {
            return false;
        }
        // With auto-earlier switched off in the system config, a compare-earlier filter on the
        // node cannot be combined with a summary that contains a def.
        if (!SystemConfigManager.getSystemConfig().autoEarlier()
                && ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters())
                && selectorNode.getSummaries().stream().anyMatch(DimensionHelper::hasDef)) {
            return false;
        }

        // Same config rule for the column case (no summary grade table): a group grade table whose
        // own filter architecture carries a compare-earlier condition is rejected.
        if (!SystemConfigManager.getSystemConfig().autoEarlier()
                && isDefColumn()
                && dispatcher.getGroupGradeTable().stream().anyMatch(fixedBean ->
                ConditionHelper.hasCompareEarlierCondition(fixedBean.getFilterArchitecture().getEarlierFilters()))) {
            return false;
        }

        return true;
    }


    public Table create() {
        // Window checks come first, so an aggregate window summary with header filters, or a
        // window in the order-by, bypasses all the def strategies.
        if (hasWindowAndHeaderFilter() || hasWindowOrder()) {
            return new ComplexTableCreator(selectorNode, baseTable).create();
        }
        // Branch order matters: one basic summary list plus one summary grade table counts 2 and
        // goes multi-group, although isSingleSummaryDef is also true; isSubGroup and isParentGroup
        // both need exactly one summary grade table, so they must precede the plain single-summary
        // branch.
        if (isMultiGroup()) {
            return handleMultiGroup();
        } else if (isDefColumn()) {
            return handleDefColumn();
        } else if (isSubGroup()) {
            return handleSubGroup();
        } else if (isParentGroup()) {
            return new ParentGroupDefineTableCreator(selectorNode, baseTable, dispatcher).create();
        } else if (isSingleSummaryDef()) {
            return handleSingleSummary();
        } else if (isSingleComplexSummaryDef()) {
            return handleSingleComplexSummary();
        }
        // Working through the branches, this is reached only when the summary, complex-summary,
        // group and group-source tables are all empty, the case match rejects first.
        throw new UnsupportedOperationException();
    }

    private boolean hasWindowAndHeaderFilter() {
        return selectorNode.getSummaries().stream().anyMatch(DimensionHelper::hasAggWindowDimensionExcludeDefine)
                && CollectionUtils.isNotEmpty(selectorNode.getHeaderFilters());
    }

    private boolean hasWindowOrder() {
        // A null order-by list is treated as empty.
        return CollectionUtils.ensureNotNull(selectorNode.getOrderBy()).stream()
                .anyMatch(o -> DimensionHelper.hasAggWindowDimensionExcludeDefine(o.getDimension()));
    }

    protected Table handleSingleComplexSummary() {
        return new ComplexSummaryDefineTableCreator(selectorNode, baseTable, dispatcher).create();
    }

    protected Table handleSingleSummary() {
        return new SummaryDefineTableCreator(selectorNode, baseTable, dispatcher).create();
    }

    protected Table handleSubGroup() {
        return new SubGroupDefineTableCreator(selectorNode, baseTable, dispatcher).create();
    }

    protected Table handleDefColumn() {
        return new ColumnDefineTableCreator(selectorNode, baseTable, dispatcher).create();
    }

    protected Table handleMultiGroup() {
        return new MultiGroupDefineTableCreator(selectorNode, baseTable, dispatcher).create();
    }

    /**
     * Basic summaries count as one unit however many there are: three basic summaries alone give 1
     * (not multi), while one basic summary plus one summary grade table gives 2 (multi).
     */
    protected boolean isMultiGroup() {
        int count = 0;
        count += dispatcher.getBasicSummaryList().size() > 0 ? 1 : 0;
        count += dispatcher.getSummaryGradeTable().size();
        count += dispatcher.getComplexSummaryTable().size();
        return count > 1;
    }

    protected boolean isSubGroup() {
        // The short-circuit on isSingleSummaryDef makes get(0) safe. The table's fixed groups are
        // compared with the node dimensions ignoring aliases, and its filter architecture must
        // equal one rebuilt from the node's own detail filters.
        return isSingleSummaryDef() &&
                !ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters()) &&
                DimensionUtils.containsCollectionWithoutAlias(dispatcher.getSummaryGradeTable().get(0).getFixedGroups(), selectorNode.getDimensions())
                && CompareUtils.isEqual(dispatcher.getSummaryGradeTable().get(0).getFilterArchitecture(), new FilterArchitectureImpl(new DetailFilterArchitectureImpl(selectorNode)));
    }

    private boolean isParentGroup() {
        // The size check comes first so get(0) cannot fail; the containment check swaps the
        // arguments of isSubGroup's, and every summary-define key must also be a simple aggregate
        // over a define dimension.
        return dispatcher.getSummaryGradeTable().size() == 1
                && !ConditionHelper.hasCompareEarlierCondition(selectorNode.getEarlierFilters())
                && DimensionUtils.containsCollectionWithoutAlias(selectorNode.getDimensions(), dispatcher.getSummaryGradeTable().get(0).getFixedGroups())
                && CompareUtils.isEqual(dispatcher.getSummaryGradeTable().get(0).getFilterArchitecture(), new FilterArchitectureImpl(new DetailFilterArchitectureImpl(selectorNode)))
                && dispatcher.getSummaryDefineMap().keySet().stream().allMatch(DefineTableParseUtils::isSimpleAggDef);
    }

    protected boolean isDefColumn() {
        // Column case: no summary grade table, but at least one group or group-source grade table.
        return dispatcher.getSummaryGradeTable().size() == 0 && (dispatcher.getGroupGradeTable().size() > 0 || dispatcher.getGroupSourceGradeTable().size() > 0);
    }

    protected boolean isSingleSummaryDef() {
        return dispatcher.getSummaryGradeTable().size() == 1;
    }

    protected boolean isSingleComplexSummaryDef() {
        return dispatcher.getComplexSummaryTable().size() == 1;
    }

    private void parse() {
        dispatcher = new CalculatorDispatcherParser(selectorNode).parse();
    }

}
