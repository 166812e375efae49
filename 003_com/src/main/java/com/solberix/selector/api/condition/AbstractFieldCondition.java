/*
 * Base for conditions that test one dimension: it stores the dimension and the context flag,
 * returns them through the FieldCondition and Context getters, and builds equality, hashing and
 * the text form from these two fields.
 */
package com.solberix.selector.api.condition;

import com.solberix.selector.api.dimension.Dimension;
import com.fr.stable.AssistUtils;

public abstract class AbstractFieldCondition implements FieldCondition {
    protected boolean isContext;
    protected Dimension dimension;

    public AbstractFieldCondition(Dimension dimension, boolean isContext) {
        this.dimension = dimension;
        this.isContext = isContext;
    }

    @Override
    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public boolean isContext() {
        return isContext;
    }

    @Override
    public boolean equals(Object object) {
        // Equal when the other object is any AbstractFieldCondition with an equal dimension and
        // the same context flag; hashCode uses the same two fields, so equal conditions hash
        // alike.
        return object instanceof AbstractFieldCondition &&
                AssistUtils.equals(dimension, ((AbstractFieldCondition) object).dimension) &&
                AssistUtils.equals(isContext, ((AbstractFieldCondition) object).isContext);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, isContext);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"dimension\":")
                .append(dimension);
        sb.append("\"isContext\":")
                .append(isContext);
        sb.append('}');
        return sb.toString();
    }
}
