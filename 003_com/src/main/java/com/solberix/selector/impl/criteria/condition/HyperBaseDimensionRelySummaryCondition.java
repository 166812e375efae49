/*
 * Extends the dimension condition with a HyperSummary that the condition depends on, and sends the
 * visitor to its overload for this subtype. Equality and hashing combine the parent's dimensions
 * and condition with the summary. toString nests the parent's rendering under a "super" key.
 */
package com.solberix.selector.impl.criteria.condition;

import com.solberix.selector.api.condition.Condition;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.condition.HyperConditionVisitor;
import com.solberix.selector.api.hyper.summary.HyperSummary;
import com.fr.stable.AssistUtils;

import java.util.List;

public class HyperBaseDimensionRelySummaryCondition extends HyperBaseDimensionCondition {
    private HyperSummary hyperSummary;

    public HyperBaseDimensionRelySummaryCondition(List<Dimension> dimensions, HyperSummary hyperSummary, Condition condition) {
        super(dimensions, condition);
        this.hyperSummary = hyperSummary;
    }

    @Override
    public <T> T accept(HyperConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public HyperSummary getHyperSummary() {
        return hyperSummary;
    }

    @Override
    public boolean equals(Object o) {
        // The parent's getClass() check already rules out other subclasses, so only the summary is
        // left to compare here.
        return super.equals(o)&&o instanceof HyperBaseDimensionRelySummaryCondition
                && AssistUtils.equals(hyperSummary,((HyperBaseDimensionRelySummaryCondition) o).hyperSummary);
    }

    @Override
    public int hashCode() {
        return super.hashCode()+AssistUtils.hashCode(hyperSummary);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"hypeSummary\":").append(hyperSummary);
        sb.append('}');
        return sb.toString();
    }
}
