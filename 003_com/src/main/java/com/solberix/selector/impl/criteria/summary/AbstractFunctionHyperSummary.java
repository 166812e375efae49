/*
 * Pairs a summary function kind with the target property and value type held by the base class,
 * and lets callers dispatch on that kind through a BasicHyperSummaryVisitor without writing their
 * own switch. The basic and metric summaries in this package build on it, each passing in the
 * value type its constructor derives. Equality and hashing extend the base class's with the kind,
 * so two summaries over the same property and type but with different functions never compare
 * equal.
 */
package com.solberix.selector.impl.criteria.summary;

import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.constant.Type;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.bicriteria.bitargets.property.EmptyTargetProperty;
import com.solberix.selector.api.hyper.summary.AbstractHyperSummary;
import com.solberix.selector.api.hyper.summary.BasicHyperSummaryVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummaryType;
import com.fr.stable.AssistUtils;

public abstract class AbstractFunctionHyperSummary extends AbstractHyperSummary {
    /**
     * Set by the constructors and never reassigned here; accept switches on it, so a null kind
     * fails at the switch with a NullPointerException before any visitor method runs.
     */
    private HyperSummaryType hyperSummaryType;

    public AbstractFunctionHyperSummary(TargetProperty property, HyperSummaryType hyperSummaryType, Type type) {
        super(property, type);
        this.hyperSummaryType = hyperSummaryType;
    }

    /**
     * Used when no target property is given; the base receives the shared EmptyTargetProperty
     * instance rather than null.
     */
    public AbstractFunctionHyperSummary(HyperSummaryType hyperSummaryType, Type type) {
        super(EmptyTargetProperty.getInstance(), type);
        this.hyperSummaryType = hyperSummaryType;
    }

    public HyperSummaryType getHyperSummaryType() {
        return hyperSummaryType;
    }

    /**
     * Calls exactly one no-argument visitor method chosen by the kind, e.g. MEDIAN yields
     * visitor.visitMedian(); the visitor is handed nothing but the choice of method, and its
     * return value is passed straight back.
     */
    public <T> T accept(BasicHyperSummaryVisitor<T> visitor) {
        switch (hyperSummaryType) {
            case SUM:
                return visitor.visitSum();
            case AVG:
                return visitor.visitAvg();
            case MAX:
                return visitor.visitMax();
            case MIN:
                return visitor.visitMin();
            case COUNT:
                return visitor.visitCount();
            case DISTINCT_COUNT:
                return visitor.visitDistinctCount();
            case MEDIAN:
                return visitor.visitMedian();
            case STANDARD_DEVIATION:
                return visitor.visitStandardDeviation();
            case VARIANCE:
                return visitor.visitVariance();
            case SUM_SQUARE:
                return visitor.visitSumSquare();
            case PERCENTILE:
                return visitor.visitPercentile();
            case APPROXIMATE_DISTINCT_COUNT:
                return visitor.visitApproximateDistinctCount();
            case WINDOW:
                return visitor.visitWindow();
            case NONE:
                return visitor.visitNone();
            // Reached only by an enum constant that has no case above.
            default:
                throw new RuntimeEngineException();
        }
    }

    @Override
    public boolean equals(Object object) {
        return super.equals(object) &&
               object instanceof AbstractFunctionHyperSummary &&
               AssistUtils.equals(hyperSummaryType, ((AbstractFunctionHyperSummary) object).hyperSummaryType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), hyperSummaryType);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"summaryType\":").append(hyperSummaryType);
        sb.append('}');
        return sb.toString();
    }
}
