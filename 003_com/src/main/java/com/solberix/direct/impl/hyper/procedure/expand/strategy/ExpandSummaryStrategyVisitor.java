/*
 * Picks the expansion strategy for a summary by double dispatch. Summary kinds arrive through the
 * outer visit overloads. Basic summaries are then dispatched a second time, on their aggregation
 * kind, through an inner BasicHyperSummaryVisitor. Average, variance and standard deviation each
 * get a dedicated strategy, while every other basic aggregation falls back to
 * EmptyExpandSummaryStrategy. Formula, metric, single tab-cal and multi tab-cal summaries each map
 * to their own strategy class. Each call builds a fresh strategy object that holds the visited
 * summary.
 */
package com.solberix.direct.impl.hyper.procedure.expand.strategy;

import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.AVGExpandSummaryStrategy;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.AarianceExpandSummaryStrategy;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.EmptyExpandSummaryStrategy;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.ExpandFormulaSummaryStragety;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.ExpandMetricSummaryStragety;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.ExpandTabCalMultiSummaryStragety;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.ExpandTabCalSummaryStragety;
import com.solberix.direct.impl.hyper.procedure.expand.strategy.impl.StandDevExpandSummaryStrategy;
import com.solberix.selector.api.hyper.summary.BasicHyperSummaryVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaryVisitor;
import com.solberix.selector.impl.criteria.summary.BasicHyperSummary;
import com.solberix.selector.impl.criteria.summary.FormulaHyperSummary;
import com.solberix.selector.impl.criteria.summary.MetricHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalMultiHyperSummary;
import com.solberix.selector.impl.criteria.summary.TabCalSingleHyperSummary;

/**
 * Has no fields, so one instance can serve any number of summaries.
 */
public class ExpandSummaryStrategyVisitor implements HyperSummaryVisitor<ExpandSummaryStragery> {
    @Override
    public ExpandSummaryStragery visit(final BasicHyperSummary summary) {
        // The anonymous visitor captures the summary parameter, and every branch hands that same
        // summary to the strategy it builds.
        return summary.accept(new BasicHyperSummaryVisitor<ExpandSummaryStragery>() {
            @Override
            public ExpandSummaryStragery visitSum() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitAvg() {
                // FormulaHyperSummaryFunction defines AVG with the parameters SUM and COUNT.
                // Average gets its own strategy here rather than the empty one.
                return new AVGExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitMax() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitMin() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitCount() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitDistinctCount() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitVariance() {
                // Variance, like standard deviation below, has the three-part parameter list SUM,
                // COUNT and SUMSQUARE in FormulaHyperSummaryFunction.
                return new AarianceExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitMedian() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitStandardDeviation() {
                return new StandDevExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitSumSquare() {
                // Sum of squares stays on the empty strategy, even though it is itself one of the
                // parameter kinds that variance and standard deviation are built from.
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitPercentile() {
                return new EmptyExpandSummaryStrategy(summary);

            }

            @Override
            public ExpandSummaryStragery visitApproximateDistinctCount() {
                return new EmptyExpandSummaryStrategy(summary);
            }

            @Override
            public ExpandSummaryStragery visitWindow() {
                return new EmptyExpandSummaryStrategy(summary);
            }
        });

    }

    @Override
    public ExpandSummaryStragery visit(FormulaHyperSummary summary) {
        // Non-basic summaries skip the second dispatch and map straight to one strategy per
        // summary class.
        return new ExpandFormulaSummaryStragety(summary);
    }

    @Override
    public ExpandSummaryStragery visit(MetricHyperSummary summary) {
        return new ExpandMetricSummaryStragety(summary);
    }

    @Override
    public ExpandSummaryStragery visit(TabCalSingleHyperSummary summary) {
        return new ExpandTabCalSummaryStragety(summary);
    }

    @Override
    public ExpandSummaryStragery visit(TabCalMultiHyperSummary summary) {
        return new ExpandTabCalMultiSummaryStragety(summary);
    }
}
