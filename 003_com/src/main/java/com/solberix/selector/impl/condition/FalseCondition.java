/*
 * Constant condition carrying only a dimension and a context flag, with no values; the replacing
 * visitor rebuilds it by constructing a new FalseCondition with the replaced dimension. Its
 * equality adds only a type check to the parent's, and hashing is inherited.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

public class FalseCondition extends AbstractFieldCondition {

    public FalseCondition(Dimension dimension) {
        this(dimension, false);
    }

    public FalseCondition(Dimension dimension, boolean isContext) {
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
        if (this == o) return true;
        // The type test keeps a FalseCondition from equalling any other class, such as a
        // TrueCondition, on the same dimension and context.
        if (!(o instanceof FalseCondition)) return false;
        return super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        // The fixed false under "values" marks the constant, e.g.
        // {"super":<parent>,"values":false}.
        sb.append(",\"values\":").append(false);
        sb.append('}');
        return sb.toString();
    }
}
