/*
 * Rebuilds a metric hyper summary around the origin form of the summary it wraps. getOrigin
 * dispatches the inner summary through the strategy visitor, takes that strategy's origin, and
 * wraps it in a new metric with the same property and summary type. expand adds nothing.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStrategyVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;

import java.util.ArrayList;
import java.util.List;

public class ExpandMetricSummaryStragety implements ExpandSummaryStragery {
    private MetricHyperSummary metricHyperSummary;

    public ExpandMetricSummaryStragety(MetricHyperSummary metricHyperSummary) {
        this.metricHyperSummary = metricHyperSummary;
    }

    @Override
    public List<HyperSummary> expand() {
        return new ArrayList<>();
    }

    @Override
    public HyperSummary getOrigin() {
        HyperSummary summary = metricHyperSummary.getSummary();
        // The visitor returns the strategy for the inner summary, so a metric wrapping another
        // formula, metric or table calculation recurses into it.
        ExpandSummaryStragery stragery = summary.accept(new ExpandSummaryStrategyVisitor());
        HyperSummary origin = stragery.getOrigin();
        return HyperSummaries.metric(metricHyperSummary.getProperty(), origin, metricHyperSummary.getHyperSummaryType());
    }
}
