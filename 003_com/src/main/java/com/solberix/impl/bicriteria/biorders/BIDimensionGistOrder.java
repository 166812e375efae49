/*
 * Describes one sort rule as plain data: the dimension being sorted, the gist whose values decide
 * the order, and the direction as a BIOrderType. Visitors read these through the three getters
 * after accept routes them to the overload for this class. No field is checked or changed after
 * construction, so two orders built from equal parts compare equal and hash alike.
 */
package com.solberix.impl.bicriteria.biorders;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.bigist.BIGist;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderType;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.fr.stable.AssistUtils;

/**
 * Sorts a dimension by the values of another dimension (the gist) in the given direction.
 */
public class BIDimensionGistOrder implements BIOrder {
    private BIDimension dimension;
    private BIGist gist;
    private BIOrderType type;

    /**
     * Dimension, gist and direction are stored as given, without null checks.
     */
    public BIDimensionGistOrder(BIDimension dimension, BIGist gist, BIOrderType type) {
        this.dimension = dimension;
        this.gist = gist;
        this.type = type;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public BIGist getGist() {
        return gist;
    }

    @Override
    public BIOrderType getType() {
        return type;
    }

    @Override
    public <T> T accept(BIOrderVisitor<T> visitor) {
        // Double dispatch: the static type of this picks the visitor's overload for a gist order,
        // so a visitor needs no instanceof checks.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // All three parts must match; the same dimension and gist sorted in opposite directions
        // gives two unequal orders.
        return (o instanceof BIDimensionGistOrder)
                && AssistUtils.equals(dimension, ((BIDimensionGistOrder) o).dimension)
                && AssistUtils.equals(gist, ((BIDimensionGistOrder) o).gist)
                && AssistUtils.equals(type, ((BIDimensionGistOrder) o).type);
    }

    @Override
    public int hashCode() {
        // The hash covers the same three fields as equals, so equal orders always hash alike.
        return AssistUtils.hashCode(dimension, gist, type);
    }

    @Override
    public String toString() {
        return "BIDimensionGistOrder{" +
                "dimension=" + dimension +
                ", gist=" + gist +
                ", type=" + type +
                '}';
    }
}
