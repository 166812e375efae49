/*
 * Picks which creator turns a selector node over a model-backed base table into a Table, trying
 * the creators in a fixed order. Sub-query conditions are first rewritten as define-column
 * conditions. Group grade tables and complex nodes go to their own creators before the model is
 * split. Otherwise preTreat copies the node, gives it a model context and moves the model's own
 * conditions into base filters. The number and kind of summary nodes the dispatcher finds then
 * selects the multi, no-field, V2 or single creator.
 */
package com.solberix.selector.translator.node.model;

import com.solberix.api.criterion.Table;
import com.solberix.api.criterion.entity.DualTable;
import com.solberix.base.tuple.Pair;
import com.solberix.config.SystemConfigManager;
import com.solberix.impl.criterion.entity.model.ModelEntity;
import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.helper.DimensionHelper;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.SelectorNodeImpl;
import com.solberix.selector.translator.helper.SelectorNodeUtils;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;
import com.solberix.selector.translator.node.model.context.ToTableModelContext;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatchParser;
import com.solberix.selector.translator.node.model.parse.ModelSummaryDispatcher;
import com.solberix.selector.translator.node.model.strategy.DefineColumnToSourceColumnCreator;
import com.solberix.selector.translator.node.model.strategy.MultiSummaryModelTableCreator;
import com.solberix.selector.translator.node.model.strategy.NoFieldSummaryModelTableCreator;
import com.solberix.selector.translator.node.model.strategy.SingleModelSummaryTableCreator;
import com.solberix.selector.translator.node.model.strategy.SingleModelSummaryTableCreatorV2;
import com.solberix.selector.translator.node.optimize.ComplexTableCreator;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.DirectDialectUtils;

import java.util.List;

public class ModelTableCreator implements TableCreator {

    @Override
    public Table create(SelectorNode selectorNode, Table baseTable) {
        // The rewrite must come first, because both the define dispatcher and the summary
        // dispatcher parse the rewritten node rather than the caller's.
        selectorNode = SelectorNodeUtils.subQueryToDefineColumnCondition(selectorNode, baseTable);
        CalculatorDispatcher defDispatcher = new CalculatorDispatcherParser(selectorNode).parse();
        // Any group grade table found in define columns takes priority over every other path,
        // including the complex-node check.
        if (defDispatcher.getGroupGradeTable().size() > 0) {
            return new DefineColumnToSourceColumnCreator(selectorNode, baseTable, defDispatcher).create();
        }
        // Complex nodes are handed off with the unsplit base table, before preTreat runs.
        if (isComplex(selectorNode)) {
            return new ComplexTableCreator(selectorNode, baseTable).create();
        }
        // From here on, the copied node and the model entity extracted from the base table replace
        // the originals for every later creator.
        Pair<SelectorNode, Table> pair = preTreat(selectorNode, baseTable);
        selectorNode = pair.getFirst();
        baseTable = pair.getSecond();
        ModelSummaryDispatcher dispatcher = new ModelSummaryDispatchParser(selectorNode, baseTable).parse();
        if (dispatcher.getNodes().size() > 1) {
            return new MultiSummaryModelTableCreator(selectorNode, baseTable, dispatcher).create();
        }
        // The size check comes first so that get(0) is never called on an empty node list; a
        // single node without a real primary entity is treated like no node at all.
        if (dispatcher.getNodes().size() == 0
                || dispatcher.getNodes().get(0).getPrimaryEntity() == null
                || dispatcher.getNodes().get(0).getPrimaryEntity() instanceof DualTable) {
            return new NoFieldSummaryModelTableCreator(selectorNode, baseTable, dispatcher).create();
        }
        // The V2 creator is chosen only when the model-join-by-distinct-values switch is on and
        // the dialect is the Polars engine; otherwise the single-node case falls through to the
        // next branch.
        if (dispatcher.getNodes().size() == 1 && SystemConfigManager.getSystemConfig().isModelJoinByDistinctValues() && DirectDialectUtils.isPolarsEngineDialect(selectorNode.getContext().getDialect())) {
            return new SingleModelSummaryTableCreatorV2(selectorNode, baseTable, dispatcher).create();
        }
        if (dispatcher.getNodes().size() == 1) {
            return new SingleModelSummaryTableCreator(selectorNode, baseTable, dispatcher).create();
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Base filters are set on the copy and are the caller's base filters merged with the
     * conditions split off the model, so a model with two conditions adds those two to the node's
     * filters.
     */
    protected Pair<SelectorNode, Table> preTreat(SelectorNode selectorNode, Table baseTable) {
        SelectorNodeImpl node = SelectorNodeUtils.copy(selectorNode);
        initModelContext(node);
        Pair<ModelEntity, List<Condition>> pair = ModelSplitUtils.extractModelConditionList(baseTable);
        node.setBaseFilters(CollectionUtils.merge(selectorNode.getBaseFilters(), pair.getSecond()));
        return new Pair<>(node, pair.getFirst());
    }

    /**
     * Creates a context only when none exists, so a context set up earlier is kept as is.
     */
    private void initModelContext(SelectorNode selectorNode) {
        if (selectorNode.getContext().getModelContext() == null) {
            selectorNode.getContext().setModelContext(new ToTableModelContext());
        }
    }

    /*
    存在多种复杂情况(窗口或者公式聚合)
     */
    private boolean isComplex(SelectorNode selectorNode) {
        // Returns true if any summary has an aggregate window or formula dimension not counted as
        // a define dimension, or if ordering, header filters or table-calculation filters are
        // non-empty.
        return selectorNode.getSummaries().stream().anyMatch(s -> DimensionHelper.hasAggWindowDimensionExcludeDefine(s) || DimensionHelper.hasAggFormulaDimensionExcludeDefine(s))
                || CollectionUtils.isNotEmpty(selectorNode.getOrderBy())
                || CollectionUtils.isNotEmpty(selectorNode.getHeaderFilters())
                || CollectionUtils.isNotEmpty(selectorNode.getTableCalFilters());
    }
}
