/*
 * Describes the true condition for a dimension and carries only the dimension and context flag.
 * Each accept method routes to the visitor's TrueCondition overload. NewConditionVisitor rebuilds
 * it directly with a new dimension rather than through BaseDimRestrictions.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

public class TrueCondition extends AbstractFieldCondition {

    public TrueCondition(Dimension dimension) {
        // Defaults the context flag to false.
        this(dimension, false);
    }

    public TrueCondition(Dimension dimension, boolean isContext) {
        super(dimension, isContext);
    }

    @Override
    public <T> T accept(FieldConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(SingleConditionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // The same instance is equal at once. Any object that is not a TrueCondition, null
        // included, is unequal before the superclass is consulted.
        if (this == o) {
            return true;
        }
        if (!(o instanceof TrueCondition)) {
            return false;
        }

        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append(",\"values\":").append("true");
        sb.append('}');
        return sb.toString();
    }

}
