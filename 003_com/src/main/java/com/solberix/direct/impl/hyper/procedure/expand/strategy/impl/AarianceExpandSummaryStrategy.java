/*
 * Pairs the given basic hyper summary with the VARIANCE formula function. All expansion behaviour
 * comes from the abstract expand strategy base class; this subclass only chooses the function.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.AbstractExpandSummaryStrategy;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.FormulaHyperSummaryFunction;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;

public class AarianceExpandSummaryStrategy extends AbstractExpandSummaryStrategy {
    public AarianceExpandSummaryStrategy(BasicHyperSummary aarianceHyperSummary) {
        super(aarianceHyperSummary, FormulaHyperSummaryFunction.VARIANCE);
    }
}
