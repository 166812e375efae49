/*
 * Range condition on one dimension holding a minimum and a maximum bound, with the context flag
 * false unless given. Each of the three accept overloads calls back the visitor's visit for
 * BetweenCondition, so all three visitor kinds can handle it. Equality and hashing extend the
 * parent's with both bounds.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

public class BetweenCondition extends AbstractFieldCondition {
    private Object minValue;
    private Object maxValue;

    public BetweenCondition(Dimension dimension, Object minValue, Object maxValue) {
        this(dimension, minValue, maxValue, false);
    }


    public BetweenCondition(Dimension dimension, Object minValue, Object maxValue, boolean isContext) {
        super(dimension, isContext);
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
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
        // Both bounds must match besides the parent's fields, so ranges 1..5 and 1..6 on the same
        // dimension are unequal.
        return o instanceof BetweenCondition
                && super.equals(o)
                && AssistUtils.equals(this.minValue, ((BetweenCondition) o).minValue)
                && AssistUtils.equals(this.maxValue, ((BetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        // Hash combines the parent's hash with both bounds, matching what equals compares.
        return AssistUtils.hashCode(super.hashCode(), minValue, maxValue);
    }

    @Override
    public String toString() {
        // Produces a JSON-like string, e.g. {"super":<parent>,"minValue":1,"maxValue":5}.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"minValue\":").append(minValue);
        sb.append(",\"maxValue\":").append(maxValue);
        sb.append('}');
        return sb.toString();
    }
}
