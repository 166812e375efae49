/*
 * Table-creation strategy chosen when parsing the node's calculators yields at least one group
 * grade table or group source grade table. Its creator parses again and hands the work to
 * DetailDefineTableCreator.
 */
package com.solberix.selector.translator.detail.def;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcherParser;

public class DetailDefineTableCreatorStrategy implements TableCreateStrategy {
    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        // baseTable is not used in the decision. The dispatcher is not kept, so create parses the
        // node a second time.
        CalculatorDispatcher dispatcher = new CalculatorDispatcherParser(selectorNode).parse();
        return dispatcher.getGroupGradeTable().size() > 0 || dispatcher.getGroupSourceGradeTable().size() > 0;
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new TableCreator() {
            @Override
            public Table create(SelectorNode selectorNode, Table baseTable) {
                CalculatorDispatcher dispatcher = new CalculatorDispatcherParser(selectorNode).parse();
                return new DetailDefineTableCreator(selectorNode, baseTable, dispatcher).create();
            }
        };
    }
}
