/*
 * Base for dimensions that wrap one inner dimension; the wrapped dimension is added to the base
 * type and alias for equality and hashing.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

public abstract class BoxDimension extends BaseDimension {
    /**
     * Protected so that subclasses can read it directly, as CaseWhenDimension does.
     */
    protected Dimension dimension;

    public BoxDimension(Type type, Dimension dimension, String alias) {
        super(type, alias);
        this.dimension = dimension;
    }

    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BoxDimension && super.equals(o) &&
                AssistUtils.equals(this.dimension, ((BoxDimension) o).dimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), dimension);
    }

    @Override
    public String toString() {
        // Shows only the inner dimension, without the type or alias.
        return String.valueOf(dimension);
    }
}
