/*
 * Describes an order on a single dimension with a caller-chosen BIOrderType. The same dimension
 * serves as both header and gist, and equality covers the dimension and the type.
 */
package com.solberix.impl.bicriteria.biorders;

import com.solberix.api.bicriteria.bidimension.BIDimension;
import com.solberix.api.bicriteria.biorders.BIOrder;
import com.solberix.api.bicriteria.biorders.BIOrderType;
import com.solberix.api.bicriteria.biorders.BIOrderVisitor;
import com.fr.stable.AssistUtils;

/**
 * A dimension sorting type means sorting by a field & and order type.
 */
public class BIDimensionOrder implements BIOrder {
    private BIDimension dimension;
    /**
     * Any BIOrderType is accepted with no check, including CUSTOM; a custom value list is held
     * only by BIDimensionCustomOrder.
     */
    private BIOrderType type;

    public BIDimensionOrder(BIDimension dimension, BIOrderType type) {
        this.dimension = dimension;
        this.type = type;
    }

    @Override
    public BIDimension getHeader() {
        return dimension;
    }

    @Override
    public BIDimension getGist() {
        return dimension;
    }

    @Override
    public BIOrderType getType() {
        return type;
    }

    @Override
    public <T> T accept(BIOrderVisitor<T> visitor) {
        // Dispatches to the visitor's overload for BIDimensionOrder, so a visitor can tell this
        // order apart from the custom and target orders.
        return visitor.visit(this);
    }

    @Override
    public boolean equals(Object o) {
        // Two orders are equal only when both dimension and type match under AssistUtils.equals.
        return (o instanceof BIDimensionOrder)
                && AssistUtils.equals(dimension, ((BIDimensionOrder) o).dimension)
                && AssistUtils.equals(type, ((BIDimensionOrder) o).type);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(dimension, type);
    }

    @Override
    public String toString() {
        return "BIDimensionOrder{" +
                "dimension=" + dimension +
                ", type=" + type +
                '}';
    }
}
