/*
 * Adds a basic aggregate function to a BI target, on top of the property and name kept by
 * BIAbstractTarget. Subclasses such as BIBasicTarget and BIMetricTarget choose the function at
 * construction. accept(BIBasicTargetVisitor) turns the function into a call to the matching
 * no-argument visitor method, so a visitor produces one result per function. Equality and hashing
 * extend the parent's property and name with the function.
 */
package com.solberix.impl.bicriteria.bitargets;

import com.solberix.api.bicriteria.bitargets.basic.BIBasicTargetFunction;
import com.solberix.api.bicriteria.bitargets.basic.BIBasicTargetVisitor;
import com.solberix.api.bicriteria.bitargets.property.TargetProperty;
import com.solberix.exception.RuntimeEngineException;
import com.solberix.impl.bicriteria.bitargets.property.EmptyTargetProperty;
import com.fr.stable.AssistUtils;

/**
 * The target of BI with a basic function.
 */
public abstract class AbstractFunctionTarget extends BIAbstractTarget {
    /**
     * Basic function like:SUM,COUNT
     */
    private BIBasicTargetFunction function;

    /**
     * Construct a target with a basic function.
     *
     * @param function The basic function.
     */
    public AbstractFunctionTarget(BIBasicTargetFunction function) {
        // Without a property, the target gets the shared EmptyTargetProperty instance rather than
        // null.
        super(EmptyTargetProperty.getInstance());
        this.function = function;

    }

    public AbstractFunctionTarget(BIBasicTargetFunction function, TargetProperty targetProperty) {
        super(targetProperty);
        this.function = function;

    }

    public BIBasicTargetFunction getFunction() {
        return function;
    }

    public <T> T accept(BIBasicTargetVisitor<T> visitor) {
        // A null function throws NullPointerException at the switch itself, before default is
        // reached.
        switch (function) {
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
            default:
                // Reached only by a function constant that has no case above.
                throw new RuntimeEngineException();
        }
    }

    @Override
    public boolean equals(Object o) {
        // super.equals checks property and name first; the function is compared afterwards.
        return super.equals(o) && (o instanceof AbstractFunctionTarget)
                && AssistUtils.equals(function, ((AbstractFunctionTarget) o).function);
    }

    @Override
    public int hashCode() {
        // Adds the parent's hash to the function's hash, so objects that are equal here get equal
        // hashes.
        return super.hashCode() + AssistUtils.hashCode(function);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"function\":").append(function);
        sb.append('}');
        return sb.toString();
    }
}
