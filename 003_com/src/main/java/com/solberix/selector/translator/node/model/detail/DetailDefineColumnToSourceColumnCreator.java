/*
 * Detail-query form of the define-column creator that changes only how the source table is
 * refreshed. The selector node's dimensions are rewritten through the inherited transformMap, and
 * the rewritten node is then wrapped by recursionDetail over baseTable.
 */
package com.solberix.selector.translator.node.model.detail;

import com.solberix.api.criterion.Table;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.SelectNodeDimensionRefresher;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.model.strategy.DefineColumnToSourceColumnCreator;

public class DetailDefineColumnToSourceColumnCreator extends DefineColumnToSourceColumnCreator {
    public DetailDefineColumnToSourceColumnCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    protected Table refresh() {
        // The visitor replaces a dimension only when transformMap has a key for it, and
        // substitutes the mapped value.
        ExtendDimensionVisitor<Dimension> visitor = DefineTableParseUtils.getRefreshDimensionVisitor(transformMap::containsKey, transformMap::get);
        // recursionDetail gets the refreshed node, not the original selectorNode.
        return recursionDetail(new SelectNodeDimensionRefresher(selectorNode, d -> d.accept(visitor)).refresh(), baseTable);
    }
}
