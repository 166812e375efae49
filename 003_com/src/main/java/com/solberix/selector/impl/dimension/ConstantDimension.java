/*
 * Represents a fixed literal value with a declared type and alias. Unlike the other dimensions it
 * implements the interface directly, so it compares value, type and alias itself.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

public class ConstantDimension implements Dimension{
    /**
     * May be null; toString then prints null.
     */
    private Object value;
    private Type type;
    private String alias;

    public ConstantDimension(Object value, Type type, String alias) {
        this.value = value;
        this.type = type;
        this.alias = alias;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public Type getType() {
        // Returned as declared; it is not checked against the value's runtime class.
        return type;
    }

    @Override
    public <T> T accept(DimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public <T> T accept(ExtendDimensionVisitor<T> visitor) {
        return visitor.visit(this);
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public void setAlias(String fieldAlias) {
        // The alias is part of equals and hashCode, so changing it changes this object's identity
        // as a key.
        alias = fieldAlias;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConstantDimension &&
                AssistUtils.equals(this.value, ((ConstantDimension) o).value) &&
                AssistUtils.equals(this.type, ((ConstantDimension) o).type) &&
                AssistUtils.equals(this.alias, ((ConstantDimension) o).alias);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(value, type, alias);
    }
}
