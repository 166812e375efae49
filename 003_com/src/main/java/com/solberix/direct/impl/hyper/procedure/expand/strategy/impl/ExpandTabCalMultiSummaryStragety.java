/*
 * Rebuilds a multi-summary table calculation with its gist summary and every listed summary
 * replaced by their origin forms. getOrigin resolves each one through the private helper, which
 * asks a fresh strategy visitor for the matching strategy and returns that strategy's origin. It
 * then builds a new table calculation that keeps the property, table function and filter context.
 * expand returns an empty list.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStrategyVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class ExpandTabCalMultiSummaryStragety implements ExpandSummaryStragery {
    private TabCalMultiHyperSummary tabCalMultiHyperSummary;

    public ExpandTabCalMultiSummaryStragety(TabCalMultiHyperSummary tabCalMultiHyperSummary) {
        this.tabCalMultiHyperSummary = tabCalMultiHyperSummary;
    }

    @Override
    public HyperSummary getOrigin() {
        HyperSummary gistSummary = getExpandSummary(tabCalMultiHyperSummary.getGistSummary());
        // The sequential stream keeps list order, so position i of the new list still matches
        // position i of the original.
        List<HyperSummary> hyperSummaryList = tabCalMultiHyperSummary.getHyperSummaryList().stream()
                .map(this::getExpandSummary)
                .collect(Collectors.toList());
        return HyperSummaries.tabCalMulti(tabCalMultiHyperSummary.getProperty(), gistSummary,
                hyperSummaryList, tabCalMultiHyperSummary.getTableCalFunction(), tabCalMultiHyperSummary.getFilterContext());

    }

    /**
     * Shared recursion step that uses one new visitor per summary; both the gist and every list
     * entry pass through it.
     */
    private HyperSummary getExpandSummary(HyperSummary summary) {
        ExpandSummaryStragery accept = summary.accept(new ExpandSummaryStrategyVisitor());
        return accept.getOrigin();
    }

    @Override
    public List<HyperSummary> expand() {
        return new ArrayList<>();
    }
}
