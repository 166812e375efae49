/*
 * A strategy for HyperCriteria that matches unless a reverse check fires. The only check in the
 * list reports whether a WindowDimension appears in the criteria. containWindow passes the
 * criteria and a dimension function to HyperDimensionReplaceHandler; an update visitor records any
 * window in an AtomicBoolean and still returns the default update result. firstCalTableCal
 * searches the summaries through formula parameters and metric wrappers for a first-pass single
 * table calculation whose filters differ from those of the criteria.
 */
package com.solberix.direct.impl.route;

import com.solberix.procedure.routing.Strategy;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.HyperCriteria;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.helper.transform.hyper.HyperDimensionReplaceHandler;
import com.solberix.selector.helper.visitor.AbstractDimensionUpdateVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;
import com.solberix.selector.impl.dimension.WindowDimension;
import com.solberix.utils.CollectionUtils;
import com.solberix.utils.CompareUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class DirectTreeEngineStrategy implements Strategy<HyperCriteria> {
    private final List<Strategy<HyperCriteria>> reverseStrategyList = new ArrayList<>();

    public DirectTreeEngineStrategy() {
        // A criteria with a window dimension makes this check true, so match returns false.
        reverseStrategyList.add(this::containWindow);
    }

    @Override
    public boolean match(HyperCriteria criteria) {
        return reverseStrategyList.stream().noneMatch(s -> s.match(criteria));
    }

    private boolean containWindow(HyperCriteria criteria) {
        // AtomicBoolean lets the anonymous visitor set the flag, since a lambda or inner class can
        // only capture effectively final locals.
        AtomicBoolean hasWindow = new AtomicBoolean(false);
        HyperDimensionReplaceHandler.handler(criteria,
                d -> d.accept(new AbstractDimensionUpdateVisitor() {
                    @Override
                    public Dimension visit(WindowDimension dimension) {
                        hasWindow.set(true);
                        // Calling super keeps the default update result, so this override adds
                        // only the flag.
                        return super.visit(dimension);
                    }
                }));
        return hasWindow.get();
    }

    private boolean firstCalTableCal(HyperCriteria criteria) {
        // True when any summary, searched recursively, is a first-pass TabCalSingleHyperSummary
        // whose filters differ from the criteria's.
        return CollectionUtils.ensureNotNull(criteria.getSummaries()).stream().anyMatch(s -> s.accept(new HyperSummaryVisitor<Boolean>() {
            @Override
            public Boolean visit(BasicHyperSummary summary) {
                return false;
            }

            @Override
            public Boolean visit(FormulaHyperSummary summary) {
                // Each formula parameter is visited with this same visitor, so table calculations
                // nested at any depth are found.
                return summary.getParas().values().stream().anyMatch(s -> s.accept(this));
            }

            @Override
            public Boolean visit(MetricHyperSummary summary) {
                // A metric summary is judged by the summary it wraps.
                return summary.getSummary().accept(this);
            }

            @Override
            public Boolean visit(TabCalSingleHyperSummary summary) {
                // Second-pass single table calculations never count.
                if (summary.isSecond()) {
                    return false;
                }
                // A first-pass calculation counts when its base filters or its sub-query filters
                // differ. For example, equal base filters but different sub-query filters give
                // true.
                return !CompareUtils.isEqual(summary.getFilterContext().getBaseFilters(), criteria.getFilterContext().getBaseFilters()) ||
                        !CompareUtils.isEqual(summary.getFilterContext().getSubQueryFilters(), criteria.getFilterContext().getSubQueryFilters());
            }

            @Override
            public Boolean visit(TabCalMultiHyperSummary summary) {
                // Multi-summary table calculations always give false here.
                return false;
            }
        }));
    }
}
