/*
 * Carries a dimension, a long offset and an Object default value. The dimension sits in
 * OffsetFunction and the other two live here, and all three feed equals, hashCode and toString.
 * accept routes an OffsetFunctionVisitor to its Lag overload, after a WindowFunctionVisitor has
 * seen the object as an OffsetFunction.
 */
package com.solberix.selector.impl.window.offset;

import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

/**
 * 获取偏移N个单位的值
 */
public class Lag extends OffsetFunction {
    private long offset;
    private Object defaultValue;

    public Lag(Dimension dimension, long offset, Object defaultValue) {
        super(dimension);
        this.offset = offset;
        this.defaultValue = defaultValue;
    }

    public long getOffset() {
        return offset;
    }

    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public <T> T accept(OffsetFunctionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // super.hashCode() supplies the dimension's hash, so every field that equals compares also
        // reaches the hash.
        return AssistUtils.hashCode(super.hashCode(), offset, defaultValue, getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        // A Lead with the same three values is still unequal, because the type check admits only
        // Lag.
        return o instanceof Lag &&
                AssistUtils.equals(offset, ((Lag) o).offset) &&
                AssistUtils.equals(defaultValue, ((Lag) o).defaultValue) &&
                AssistUtils.equals(getDimension(), ((Lag) o).getDimension());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(this.getClass().getSimpleName());
        sb.append(",\"dimension\":").append(getDimension());
        sb.append(",\"offset\":").append(offset);
        // The default goes through StringBuilder.append(Object), so a null default prints as null,
        // for example {Lag,"dimension":d,"offset":1,"defaultValue":null}.
        sb.append(",\"defaultValue\":").append(defaultValue);
        sb.append('}');
        return sb.toString();
    }
}
