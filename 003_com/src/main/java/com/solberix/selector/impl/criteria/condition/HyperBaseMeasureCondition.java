/*
 * Pairs a condition with the HyperSummary it filters on, and dispatches itself to a
 * HyperConditionVisitor. Equality and hashing cover both fields, and toString prints them as a
 * JSON-like object.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

public class HyperBaseMeasureCondition implements HyperMeasureCondition {
    private HyperSummary hyperSummary;
    private Condition condition;

    public HyperBaseMeasureCondition(HyperSummary hyperSummary, Condition condition) {
        this.hyperSummary = hyperSummary;
        this.condition = condition;
    }

    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        // The visitor decides what to do with a measure condition through its overload for this
        // exact type.
        return visitor.visit(this);
    }

    public Condition getCondition() {
        return condition;
    }

    @Override
    public HyperSummary getHyperSummary() {
        return hyperSummary;
    }

    @Override
    public boolean equals(Object o) {
        // Unlike the dimension condition, this uses instanceof. As a result, an instance of a
        // subclass can compare equal to a plain one when both fields match.
        return o instanceof HyperBaseMeasureCondition
                && AssistUtils.equals(hyperSummary, ((HyperBaseMeasureCondition) o).hyperSummary)
                && AssistUtils.equals(condition, ((HyperBaseMeasureCondition) o).condition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(hyperSummary, condition);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"hypeSummary\":").append(hyperSummary);
        sb.append(",\"condition\":").append(condition);
        sb.append('}');
        return sb.toString();
    }
}
