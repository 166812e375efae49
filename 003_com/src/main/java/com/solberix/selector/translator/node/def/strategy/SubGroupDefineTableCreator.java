/*
 * Computes a defined summary over a grouping of its own. The first fixed bean becomes a grouped
 * sub-query on the root table, and the outer node is then regrouped over that sub-query using the
 * aliases the sub-query produced. create() must run init, parseDefGroup and reGroup in that order,
 * because each step reads fields the previous one filled.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.DefineFixedBean;

import java.util.HashMap;
import java.util.Map;

public class SubGroupDefineTableCreator extends AbstractDefineTableCreator {
    private DefineFixedBean fixedBean;
    private Table defTable;
    private final Map<Dimension, String> aliasMap = new HashMap<>();


    public SubGroupDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    public Table create() {
        init();
        parseDefGroup();
        return reGroup();
    }

    private void init() {
        // Only the first entry of the summary grade table is read; any further entries are
        // ignored.
        fixedBean = dispatcher.getSummaryGradeTable().get(0);
    }

    private void parseDefGroup() {
        SelectorNode selectorNode = buildSelectorNode(fixedBean);
        defTable = recursion(selectorNode, getRootTable());
        fixedBean.getFixedGroups().forEach(d -> aliasMap.put(d, selectorNode.getGroupColumnAlias(d)));
        // Fixed measures are read from the sub-node's summary column for their aggregation, while
        // fixed groups use its group column alias.
        fixedBean.getFixedDimensions().forEach(d -> aliasMap.put(d, getSelectNodeSummaryAlias(selectorNode, d.getAgg())));
    }

    private Table reGroup() {
        return recursion(DefineTableParseUtils.refreshDimensionsAfterGroup(selectorNode, aliasMap), defTable);
    }
}
