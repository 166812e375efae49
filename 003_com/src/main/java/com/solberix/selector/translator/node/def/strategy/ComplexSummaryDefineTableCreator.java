/*
 * Works like SummaryDefineTableCreator, except that init takes its fixed beans from the single
 * complex summary entry; zero or several entries throw UnsupportedOperationException.
 */
package com.solberix.selector.translator.node.def.strategy;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;
import com.solberix.selector.translator.node.def.parse.CalculatorDispatcher;

public class ComplexSummaryDefineTableCreator extends SummaryDefineTableCreator {

    public ComplexSummaryDefineTableCreator(SelectorNode selectorNode, Table baseTable, CalculatorDispatcher dispatcher) {
        super(selectorNode, baseTable, dispatcher);
    }

    @Override
    protected void init() {
        if (dispatcher.getComplexSummaryTable().size() != 1) {
            throw new UnsupportedOperationException();
        }
        fixedBeans = dispatcher.getComplexSummaryTable().get(0).getTables();
    }
}
