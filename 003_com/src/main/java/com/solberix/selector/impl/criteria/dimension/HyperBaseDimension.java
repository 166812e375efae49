/*
 * Wraps a Dimension with an alias for use in hyper queries, and compares and hashes on the
 * dimension alone.
 */
package com.solberix.selector.impl.criteria.dimension;

import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.hyper.dimension.HyperDimension;
import com.fr.stable.AssistUtils;

public class HyperBaseDimension implements HyperDimension {
    private final Dimension dimension;
    private final String alias;

    public HyperBaseDimension(Dimension dimension, String alias) {
        this.dimension = dimension;
        this.alias = alias;
    }

    @Override
    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public String getAlias() {
        return alias;
    }

    @Override
    public boolean equals(Object obj) {
        // The alias is ignored here, so two wrappers of the same dimension with different aliases
        // are equal and hash alike.
        return obj instanceof HyperBaseDimension && AssistUtils.equals(dimension, ((HyperBaseDimension) obj).dimension);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
