/*
 * Routes a selector node to the plain grouped-table build: match holds only when the node's
 * aggregation formula dispatcher has no summary grade tables, and process then returns a fresh
 * OnlyHasGroupTableCreator on each call.
 */
package com.solberix.selector.translator.node.group;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.helper.CalculatorDispatcher;
import com.solberix.selector.translator.node.TableCreateStrategy;
import com.solberix.selector.translator.node.TableCreator;
import com.solberix.utils.CollectionUtils;

public class OnlyHasGroupTableStrategy implements TableCreateStrategy {

    @Override
    public boolean match(SelectorNode selectorNode, Table baseTable) {
        CalculatorDispatcher dispatcher = selectorNode.aggFormulaToolBox();
        return CollectionUtils.isEmpty(dispatcher.getSummaryGradeTable());
    }

    @Override
    public TableCreator process(SelectorNode selectorNode) {
        return new OnlyHasGroupTableCreator();
    }
}
