/*
 * Describes the string form of a not-null condition on a dimension. Because it is a type of its
 * own, visitors reach a distinct StringNotNullCondition overload, and NewConditionVisitor maps it
 * to BaseDimRestrictions.isStringNotNull.
 */
package com.solberix.selector.impl.condition;

import com.solberix.selector.api.condition.AbstractFieldCondition;
import com.solberix.selector.api.condition.ConditionVisitor;
import com.solberix.selector.api.condition.FieldConditionVisitor;
import com.solberix.selector.api.condition.SingleConditionVisitor;
import com.solberix.selector.api.dimension.Dimension;

//字符串非空条件
public class StringNotNullCondition extends AbstractFieldCondition {
    public StringNotNullCondition(Dimension dimension) {
        // Calls the superclass directly with a false context flag, which has the same effect as
        // going through the two-argument constructor.
        super(dimension, false);
    }

    public StringNotNullCondition(Dimension dimension, boolean isContext) {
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
        // Needs an exact type match plus superclass equality, so a NotNullCondition on the same
        // dimension is not equal.
        return o instanceof StringNotNullCondition && super.equals(o);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"super\":").append(super.toString());
        sb.append("\"values\":").append("stringNotNull");
        sb.append('}');
        return sb.toString();
    }
}
