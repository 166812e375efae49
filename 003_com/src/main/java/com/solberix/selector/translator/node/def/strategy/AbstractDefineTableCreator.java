/*
 * Base for the strategies that turn define columns into a Table. It keeps the CalculatorDispatcher
 * that subclasses read their fixed beans from, and it turns a fixed bean into a child SelectorNode
 * that shares the current node's context. It also resolves the alias a child node gave a summary,
 * and getRootTable supplies the table such child queries read from.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.impl.dimension.AggDimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.AbstractTableCreator;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;
import com.solberix.selector.translator.node.def.parse.DefineSourceFixedBean;
import com.solberix.selector.translator.utils.DimensionUtils;

public abstract class AbstractDefineTableCreator extends AbstractTableCreator {
    protected final CalculatorDispatcher dispatcher;

    public AbstractDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable);
        this.dispatcher = dispatcher;
    }

    @Override
    public abstract Table create();

    protected SelectorNode buildSelectorNode(DefineFixedBean fixedBean) {
        return DefineTableParseUtils.buildSelectorNode(fixedBean, selectorNode.getContext());
    }

    protected SelectorNode buildSelectorNode(DefineSourceFixedBean fixedBean) {
        return DefineTableParseUtils.buildSelectorNode(fixedBean, selectorNode.getContext());
    }

    /**
     * An exact lookup is tried first. If it returns null, the node's summary that equals this one
     * ignoring alias is used instead, so a summary carrying another alias still finds the child's
     * column.
     */
    protected String getSelectNodeSummaryAlias(SelectorNode selectorNode, AggDimension summary) {
        String alias = selectorNode.getSummaryColumnAlias(summary);
        if (alias == null) {
            return selectorNode.getSummaryColumnAlias((AggDimension) DimensionUtils.findDimensionWithoutAlias(selectorNode.getSummaries(), summary));
        }
        return alias;
    }

    /**
     * Default source for child queries built from fixed beans; subclasses may override it.
     */
    protected Table getRootTable() {
        return baseTable;
    }
}
