/*
 * Wraps an inner dimension together with a custom grouping definition, with the type and alias
 * given explicitly. Equality covers the type, alias, inner dimension and grouping definition, and
 * both visitor kinds can process it.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.api.criterion.group.CustomGroupColumn;
import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.DimensionVisitor;
import com.solberix.selector.api.dimension.ExtendDimensionVisitor;
import com.fr.stable.AssistUtils;

public class CaseWhenDimension extends BoxDimension {

    private CustomGroupColumn customGroupColumn;

    public CaseWhenDimension(Dimension dimension, CustomGroupColumn customGroupColumn, Type type, String alias) {
        super(type, dimension, alias);
        this.customGroupColumn = customGroupColumn;
    }

    @Override
    public String toString() {
        // Example: an inner dimension that prints as d gives CaseWhen(d).
        return String.format("CaseWhen(%s)", super.toString());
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
    public Dimension getDimension() {
        // Returns the same protected field as the inherited getter.
        return dimension;
    }

    public CustomGroupColumn getCustomGroupColumn() {
        return customGroupColumn;
    }

    @Override
    public boolean equals(Object o) {
        // BoxDimension.equals checks type, alias and inner dimension first, then the grouping
        // definition is compared.
        return o instanceof CaseWhenDimension && super.equals(o) &&
                AssistUtils.equals(customGroupColumn, ((CaseWhenDimension) o).customGroupColumn);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), customGroupColumn);
    }
}
