/*
 * Column define table creator whose select step refreshes the node's dimensions against the alias
 * map. It then recurses over the details using the current result table.
 */
package com.solberix.selector.translator.detail.def;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.def.DefineTableParseUtils;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.strategy.ColumnDefineTableCreator;

public class DetailDefineTableCreator extends ColumnDefineTableCreator {
    public DetailDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    protected Table select() {
        // aliasMap and resultTable are inherited from ColumnDefineTableCreator and are only read
        // here.
        return recursionDetail(DefineTableParseUtils.refreshDimensions(selectorNode, aliasMap), resultTable);
    }

}
