/*
 * Groups dimension conditions under a single AND or OR flag, so the group can itself be nested as
 * one HyperDimensionCondition inside another group. The static and/or factories fix the flag, and
 * the list is stored as passed, without copying. A visitor receives the group and can walk its
 * children through getHyperConditions.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.condition.HyperDimensionCondition;
import com.fr.stable.AssistUtils;

import java.util.List;

public class HyperDimensionCombinedCondition implements HyperDimensionCondition {
    /**
     * true joins the sub-conditions with AND; false joins them with OR.
     */
    private boolean isAnd;
    private List<HyperDimensionCondition> hyperConditions;

    public HyperDimensionCombinedCondition(boolean isAnd, List<HyperDimensionCondition> hyperConditions) {
        this.isAnd = isAnd;
        this.hyperConditions = hyperConditions;
    }

    public static HyperDimensionCombinedCondition and(List<HyperDimensionCondition> hyperConditions) {
        return new HyperDimensionCombinedCondition(true, hyperConditions);
    }

    public static HyperDimensionCombinedCondition or(List<HyperDimensionCondition> hyperConditions) {
        return new HyperDimensionCombinedCondition(false, hyperConditions);
    }

    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    // Dimensions of the first sub-condition, or null when there is none
    @Override
    public List<Dimension> getDimensions() {
        // The other sub-conditions' dimensions are not consulted. A null list throws
        // NullPointerException from stream().
        return hyperConditions.stream().findFirst().map(HyperDimensionCondition::getDimensions).orElse(null);
    }

    public boolean isAnd() {
        return isAnd;
    }

    public List<HyperDimensionCondition> getHyperConditions() {
        return hyperConditions;
    }

    @Override
    public boolean equals(Object o) {
        // Two groups are equal only when they have the same AND/OR flag and equal sub-condition
        // lists. The boolean is boxed so it can pass through AssistUtils.
        return o instanceof HyperDimensionCombinedCondition
                && AssistUtils.equals(isAnd, ((HyperDimensionCombinedCondition) o).isAnd)
                && AssistUtils.equals(hyperConditions, ((HyperDimensionCombinedCondition) o).hyperConditions);
    }

    @Override
    public int hashCode() {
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
