package com.solberix.impl.criterion.condition;

import com.solberix.api.criterion.condition.ConditionVisitor;
import com.solberix.api.criterion.condition.FieldCondition;
import com.solberix.api.criterion.condition.FieldConditionVisitor;
import com.solberix.api.criterion.condition.SingleConditionVisitor;
import com.solberix.api.criterion.projection.Projection;
import com.fr.stable.AssistUtils;

/**
 * Range test on the projection, both bounds included. The bounds are stored as given: they are not checked for
 * order, and either one may be null.
 */
public class BetweenCondition implements FieldCondition {

    private Projection projection;
    private Object minValue, maxValue;

    public BetweenCondition(Projection projection, Object minValue, Object maxValue) {
        this.projection = projection;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public Projection getProjection() {
        return projection;
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    public Object getMinValue() {
        return minValue;
    }

    public Object getMaxValue() {
        return maxValue;
    }

    @Override
    public boolean equals(Object o) {
        // The bounds are compared position by position, so the same pair given in swapped order
        // makes the conditions unequal.
        return o instanceof BetweenCondition &&
                AssistUtils.equals(this.projection, ((BetweenCondition) o).projection) &&
                AssistUtils.equals(this.minValue, ((BetweenCondition) o).minValue) &&
                AssistUtils.equals(this.maxValue, ((BetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        // The hash covers the same three fields as equals, seeded with the class name.
        return AssistUtils.hashCode("BetweenCondition", projection, minValue, maxValue);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BetweenCondition{");
        sb.append("\"projection\":").append(projection);
        sb.append(",\"minValue\":").append(minValue);
        sb.append(",\"maxValue\":").append(maxValue);
        sb.append('}');
        return sb.toString();
    }
}
