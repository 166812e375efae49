/*
 * Reduces a hyper summary to an aggregate dimension used for ordering. Basic summaries yield their
 * own dimension. Metric summaries unwrap to their inner summary, and both table-calculation
 * summaries unwrap to their gist summary, then recurse. Formula summaries recurse into each
 * parameter, build a formula over the results using the summary's type, and wrap it as a formula
 * aggregate.
 */
package com.solberix.direct.impl.hyper.procedure.trans;

import com.solberix.selector.api.BaseDimensions;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.AggDimension;

import java.util.Map;
import java.util.stream.Collectors;

public class OrderSummaryToDimensionVisitor implements HyperSummaryVisitor<AggDimension> {
    @Override
    public AggDimension visit(BasicHyperSummary summary) {
        return summary.getDimension();
    }

    @Override
    public AggDimension visit(FormulaHyperSummary summary) {
        // Each parameter keeps its name as key, and its value is reduced by this same visitor, so
        // nested formulas are handled recursively.
        Map<String, Dimension> paras = summary.getParas().entrySet().stream()
                .collect(Collectors.toMap(Map.Entry::getKey, entry -> entry.getValue().accept(this)));
        Dimension formula = BaseDimensions.formula(summary.getFormula(), paras, true, summary.getType());
        return BaseDimensions.formulaAgg(formula);
    }

    @Override
    public AggDimension visit(MetricHyperSummary summary) {
        return summary.getSummary().accept(this);
    }

    @Override
    public AggDimension visit(TabCalSingleHyperSummary summary) {
        return summary.getGistSummary().accept(this);
    }

    @Override
    public AggDimension visit(TabCalMultiHyperSummary summary) {
        return summary.getGistSummary().accept(this);
    }
}
