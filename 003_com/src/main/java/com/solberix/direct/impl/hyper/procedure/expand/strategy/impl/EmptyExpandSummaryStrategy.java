/*
 * Expands a summary into nothing: expand returns a new empty list on each call, and getOrigin
 * hands back the summary given to the constructor, unchanged.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.selector.api.hyper.summary.HyperSummary;

import java.util.ArrayList;
import java.util.List;

public class EmptyExpandSummaryStrategy implements ExpandSummaryStragery {
    private HyperSummary hyperSummary;

    public EmptyExpandSummaryStrategy(HyperSummary hyperSummary) {
        this.hyperSummary = hyperSummary;
    }

    @Override
    public List<HyperSummary> expand() {
        // A fresh mutable list is built per call, so nothing is shared between callers.
        return new ArrayList<>();
    }

    @Override
    public HyperSummary getOrigin() {
        return hyperSummary;
    }
}
