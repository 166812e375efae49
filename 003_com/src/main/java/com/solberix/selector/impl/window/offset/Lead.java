/*
 * Carries a dimension, a long offset and an Object default value for a lead offset function. The
 * dimension lives in OffsetFunction and offset and defaultValue live here. All three take part in
 * equals, hashCode and toString. accept routes an OffsetFunctionVisitor to its Lead overload.
 */
package com.solberix.selector.impl.window.offset;

import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

/**
 * 向后偏移N个单位的值
 */
public class Lead extends OffsetFunction {
    private long offset;
    private Object defaultValue;

    public Lead(Dimension dimension, long offset, Object defaultValue) {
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
        // The dimension's hash comes in through super.hashCode(), keeping the hash in line with
        // the three fields that equals checks.
        return AssistUtils.hashCode(super.hashCode(), offset, defaultValue, getClass().getSimpleName());
    }

    @Override
    public boolean equals(Object o) {
        // Only a Lead matches, so a Lag with the same dimension, offset and default stays unequal.
        return o instanceof Lead &&
                AssistUtils.equals(offset, ((Lead) o).offset) &&
                AssistUtils.equals(defaultValue, ((Lead) o).defaultValue) &&
                AssistUtils.equals(getDimension(), ((Lead) o).getDimension());
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append(this.getClass().getSimpleName());
        sb.append(",\"dimension\":").append(getDimension());
        sb.append(",\"offset\":").append(offset);
        // A null default prints as null, giving for example
        // {Lead,"dimension":d,"offset":2,"defaultValue":null}.
        sb.append(",\"defaultValue\":").append(defaultValue);
        sb.append('}');
        return sb.toString();
    }
}
