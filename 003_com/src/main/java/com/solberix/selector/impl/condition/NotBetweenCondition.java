/*
 * Describes a field condition on a dimension whose value must lie outside the range given by a
 * lower and an upper bound. Each of the three accept methods calls visitor.visit(this), so every
 * kind of visitor reaches its NotBetweenCondition overload. NewConditionVisitor reads the bounds
 * through the getters to rebuild the condition on another dimension.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

//不在范围内的条件
public class NotBetweenCondition extends AbstractFieldCondition {
    private Object minValue;
    private Object maxValue;

    public NotBetweenCondition(Dimension dimension, Object minValue, Object maxValue) {
        // Defaults the context flag to false.
        this(dimension, minValue, maxValue, false);
    }

    public NotBetweenCondition(Dimension dimension, Object minValue, Object maxValue, boolean isContext) {
        super(dimension, isContext);
        this.minValue = minValue;
        this.maxValue = maxValue;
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
        // Two conditions are equal only when the superclass state and both bounds match, with
        // AssistUtils.equals comparing the bounds. hashCode mixes the same three parts, so equal
        // conditions hash alike.
        return o instanceof NotBetweenCondition
                && super.equals(o)
                && AssistUtils.equals(this.minValue, ((NotBetweenCondition) o).minValue)
                && AssistUtils.equals(this.maxValue, ((NotBetweenCondition) o).maxValue);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), this.minValue, this.maxValue);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String toString() {
        // For bounds 1 and 5 this yields {"super":…,"minValue":1,"maxValue":5}, with the
        // superclass text inserted unquoted.
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"minValue\":").append(this.minValue);
        sb.append(",\"maxValue\":").append(this.maxValue);
        sb.append('}');
        return sb.toString();
    }
}
