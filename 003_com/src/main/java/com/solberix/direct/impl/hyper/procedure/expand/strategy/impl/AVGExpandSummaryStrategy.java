/*
 * Binds a basic hyper summary to the AVG formula function and hands both to the abstract expand
 * strategy base class, which supplies all of its behaviour.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.AbstractExpandSummaryStrategy;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.FormulaHyperSummaryFunction;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;

public class AVGExpandSummaryStrategy extends AbstractExpandSummaryStrategy {
    public AVGExpandSummaryStrategy(BasicHyperSummary basicHyperSummary) {
        super(basicHyperSummary, FormulaHyperSummaryFunction.AVG);
    }
}
