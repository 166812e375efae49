/*
 * Wraps the dimension of a first-value offset function, which is stored in OffsetFunction. accept
 * with an OffsetFunctionVisitor calls that visitor's FirstValue overload. This is the second
 * dispatch step, after a WindowFunctionVisitor has received the object as an OffsetFunction.
 */
package com.solberix.selector.impl.window.offset;

import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

/**
 * 获取每一分组的第一个值
 */
public class FirstValue extends OffsetFunction {
    public FirstValue(Dimension dimension) {
        super(dimension);
    }

    @Override
    public <T> T accept(OffsetFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        // Only another FirstValue with an equal dimension matches. A LastValue on the same
        // dimension stays unequal here, although the inherited OffsetFunction.equals would accept
        // it.
        return o instanceof FirstValue &&
                AssistUtils.equals(getDimension(), ((FirstValue) o).getDimension());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(this.getClass().getSimpleName());
        // With dimension d the text reads {FirstValue,"dimension":d}, using the dimension's own
        // toString.
        sb.append(",\"dimension\":").append(getDimension());
        sb.append('}');
        return sb.toString();
    }
}
