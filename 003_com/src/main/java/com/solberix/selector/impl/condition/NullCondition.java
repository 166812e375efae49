/*
 * Describes a field condition on a dimension whose value must be null. It stores nothing beyond
 * the dimension and context flag from AbstractFieldCondition. Its three accept methods each route
 * to the visitor's NullCondition overload.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

//为空条件
public class NullCondition extends AbstractFieldCondition {

    public NullCondition(Dimension dimension) {
        // Defaults the context flag to false.
        this(dimension, false);
    }

    public NullCondition(Dimension dimension, boolean isContext) {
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
        // The type check keeps conditions of other kinds on the same dimension unequal, and the
        // rest is left to the superclass.
        return o instanceof NullCondition && super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(this.dimension);
        sb.append("\"value\":").append("null");
        sb.append('}');
        return sb.toString();
    }
}
