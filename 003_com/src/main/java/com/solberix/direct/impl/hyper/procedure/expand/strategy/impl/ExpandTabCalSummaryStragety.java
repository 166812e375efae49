/*
 * Produces the origin form of a single table-calculation summary. When
 * ProcedureHelper.pushDownTabCal accepts the summary, it is returned as is. Otherwise the gist
 * summary is resolved through the strategy visitor and rewrapped in a new table calculation with
 * the same property, function and filter context. expand always returns an empty list.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy.impl;

import com.solberix.direct.impl.hyper.procedure.ProcedureHelper;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStragery;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.ExpandSummaryStrategyVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaries;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

import java.util.ArrayList;
import java.util.List;

public class ExpandTabCalSummaryStragety implements ExpandSummaryStragery {
    private TabCalSingleHyperSummary tabCalSingleHyperSummary;

    public ExpandTabCalSummaryStragety(TabCalSingleHyperSummary tabCalSingleHyperSummary) {
        this.tabCalSingleHyperSummary = tabCalSingleHyperSummary;
    }

    @Override
    public HyperSummary getOrigin() {
        // The pushdown check runs first, so a qualifying summary keeps its gist untouched and no
        // nested strategy is built.
        if(ProcedureHelper.pushDownTabCal(tabCalSingleHyperSummary)){
            return tabCalSingleHyperSummary;
        }
        HyperSummary summary = tabCalSingleHyperSummary.getGistSummary();
        ExpandSummaryStragery accept = summary.accept(new ExpandSummaryStrategyVisitor());
        HyperSummary origin = accept.getOrigin();
        return HyperSummaries.tabCal(tabCalSingleHyperSummary.getProperty(), origin, tabCalSingleHyperSummary.getTableCalFunction(), tabCalSingleHyperSummary.getFilterContext());
    }

    @Override
    public List<HyperSummary> expand() {
        return new ArrayList<>();
    }
}
