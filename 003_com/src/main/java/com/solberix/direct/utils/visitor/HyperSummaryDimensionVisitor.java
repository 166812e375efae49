/*
 * Gathers the dimensions a summary tree depends on. A basic summary yields its own dimension,
 * while formula, metric and table-calculation summaries recurse into the summaries they wrap with
 * this same visitor and union the results. A dimension shared by several branches therefore
 * appears once.
 */
package com.solberix.direct.utils.visitor;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.utils.CollectionUtils;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class HyperSummaryDimensionVisitor implements HyperSummaryVisitor<Set<Dimension>> {
    @Override
    public Set<Dimension> visit(BasicHyperSummary summary) {
        return CollectionUtils.set(summary.getDimension());
    }

    @Override
    public Set<Dimension> visit(FormulaHyperSummary summary) {
        // Only the values of the parameter map are visited, not its keys, and a formula without
        // parameters yields an empty set.
        return summary.getParas().values().stream().map(s -> s.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
    }

    @Override
    public Set<Dimension> visit(MetricHyperSummary summary) {
        return summary.getSummary().accept(this);
    }

    @Override
    public Set<Dimension> visit(TabCalSingleHyperSummary summary) {
        return summary.getGistSummary().accept(this);
    }

    @Override
    public Set<Dimension> visit(TabCalMultiHyperSummary summary) {
        // The gist summary is wrapped in a one-element list and merged with the additional
        // summaries, so the gist and each listed summary are visited.
        List<HyperSummary> hyperSummaries = CollectionUtils.merge(CollectionUtils.list(new HyperSummary[]{summary.getGistSummary()}), summary.getHyperSummaryList());
        return hyperSummaries.stream().map(s -> s.accept(this)).flatMap(Collection::stream).collect(Collectors.toSet());
    }
}
