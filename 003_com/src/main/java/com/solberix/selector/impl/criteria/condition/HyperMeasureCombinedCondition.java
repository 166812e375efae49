/*
 * Combines measure conditions under one AND or OR operator into a composite that is itself a
 * HyperMeasureCondition, so groups can nest. The and/or factories set the operator. Visitors reach
 * the children through getHyperConditions after visiting the group.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperMeasureCondition;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

import java.util.List;

public class HyperMeasureCombinedCondition implements HyperMeasureCondition {
    private boolean isAnd;
    /**
     * Holds the sub-conditions in the order given. The list reference is stored as passed, so
     * later changes to it show through this object.
     */
    private List<HyperMeasureCondition> hyperConditions;

    public HyperMeasureCombinedCondition(boolean isAnd, List<HyperMeasureCondition> hyperConditions) {
        this.isAnd = isAnd;
        this.hyperConditions = hyperConditions;
    }

    public static HyperMeasureCombinedCondition and(List<HyperMeasureCondition> hyperConditions) {
        return new HyperMeasureCombinedCondition(true, hyperConditions);
    }

    public static HyperMeasureCombinedCondition or(List<HyperMeasureCondition> hyperConditions) {
        return new HyperMeasureCombinedCondition(false, hyperConditions);
    }

    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    // Summary of the first sub-condition, or null when there is none
    @Override
    public HyperSummary getHyperSummary() {
        // Only the first child is read, so a group whose children use different summaries reports
        // just the first. Calling this with a null list fails with NullPointerException.
        return hyperConditions.stream().findFirst().map(HyperMeasureCondition::getHyperSummary).orElse(null);
    }

    public boolean isAnd() {
        return isAnd;
    }

    public List<HyperMeasureCondition> getHyperConditions() {
        return hyperConditions;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HyperMeasureCombinedCondition
                && AssistUtils.equals(isAnd, ((HyperMeasureCombinedCondition) o).isAnd)
                && AssistUtils.equals(hyperConditions, ((HyperMeasureCombinedCondition) o).hyperConditions);
    }

    @Override
    public int hashCode() {
        // The hash uses the same two fields as equals, so equal groups always get the same hash.
        return AssistUtils.hashCode(isAnd, hyperConditions);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"isAnd\":").append(isAnd);
        sb.append(",\"hyperConditions\":").append(hyperConditions);
        sb.append('}');
        return sb.toString();
    }
}
