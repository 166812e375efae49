/*
 * Wraps the dimension of a last-value offset function, which is kept in OffsetFunction. accept
 * with an OffsetFunctionVisitor calls that visitor's LastValue overload. A WindowFunctionVisitor
 * first receives the object as an OffsetFunction.
 */
package com.solberix.selector.impl.window.offset;

import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

/**
 * 获取每一分组的最后一个值
 */
public class LastValue extends OffsetFunction {
    public LastValue(Dimension dimension) {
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
        // The type check admits only LastValue, so a FirstValue on an equal dimension does not
        // match, although the base equals alone would accept it.
        return o instanceof LastValue &&
                AssistUtils.equals(getDimension(), ((LastValue) o).getDimension());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(this.getClass().getSimpleName());
        // With dimension d the text reads {LastValue,"dimension":d}.
        sb.append(",\"dimension\":").append(getDimension());
        sb.append('}');
        return sb.toString();
    }
}
