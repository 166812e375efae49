/*
 * Represents a dimension that refers to a field by name, with the type and alias held in
 * BaseDimension. Equality adds the name to the base comparison, and toString prints only the name.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

public class FieldDimension extends BaseDimension {

    private String name;

    public FieldDimension(String name, Type type, String alias) {
        super(type, alias);
        this.name = name;
    }


    public String getName() {
        return name;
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
    public boolean equals(Object o) {
        return o instanceof FieldDimension
                && super.equals(o)
                && AssistUtils.equals(name, ((FieldDimension) o).name);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), name);
    }

    @Override
    public String toString() {
        // Returns the bare field name, so an instance built with a null name gives null here
        // rather than throwing.
        return getName();
    }

}
