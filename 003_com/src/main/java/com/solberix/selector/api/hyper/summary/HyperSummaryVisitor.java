/*
 * Visitor with one overload per concrete summary class, five in all. Overload resolution uses the
 * argument's static type, so the call must be made where the concrete class is known, as in an
 * accept method.
 */
package com.solberix.selector.api.hyper.summary;

import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

public interface HyperSummaryVisitor<T> {

    T visit(BasicHyperSummary basicSummary);

    T visit(FormulaHyperSummary formulaSummary);

    T visit(MetricHyperSummary metricSummary);

    T visit(TabCalSingleHyperSummary tabCalSingleSummary);

    T visit(TabCalMultiHyperSummary tabCalMultiSummary);
}
