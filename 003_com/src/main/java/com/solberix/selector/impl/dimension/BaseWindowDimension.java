/*
 * Base for window-style dimensions: it adds partition dimensions, an order list and an inner
 * dimension to the type and alias, and stores all three as given. Equality requires the exact same
 * runtime class, so two different subclasses with identical fields never compare equal. The class
 * is also mixed into the hash so that hashing stays in line with this rule.
 */
package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;

import java.util.List;
import java.util.Objects;

public abstract class BaseWindowDimension extends BaseDimension {

    private List<Dimension> partitionBy;
    private List<Order> orderBy;
    private Dimension dimension;

    public BaseWindowDimension(Type type, String alias, List<Dimension> partitionBy, List<Order> orderBy, Dimension dimension) {
        super(type, alias);
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
        this.dimension = dimension;
    }

    public List<Dimension> getPartitionBy() {
        return partitionBy;
    }

    public List<Order> getOrderBy() {
        return orderBy;
    }

    public Dimension getDimension() {
        return dimension;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Uses getClass rather than instanceof, so a subclass never equals its parent or a sibling
        // class even when every field matches.
        if (o == null || getClass() != o.getClass() || !super.equals(o)) {
            return false;
        }
        BaseWindowDimension that = (BaseWindowDimension) o;
        return Objects.equals(partitionBy, that.partitionBy)
                && Objects.equals(orderBy, that.orderBy)
                && Objects.equals(dimension, that.dimension);
    }

    @Override
    public int hashCode() {
        // Objects.hash accepts null lists, so a window built with a null order list still hashes.
        return Objects.hash(super.hashCode(), getClass(), partitionBy, orderBy, dimension);
    }

    @Override
    public String toString() {
        // Prints only the inner dimension; partitions and ordering are left out, so distinct
        // windows over the same column print alike.
        return String.valueOf(dimension);
    }
}
