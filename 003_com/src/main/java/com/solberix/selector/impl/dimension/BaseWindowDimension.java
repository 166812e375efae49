package com.solberix.selector.impl.dimension;

import com.solberix.constant.Type;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.order.Order;

import java.util.List;

/**
 * Holds partition, order and inner dimension. partitionBy and orderBy may be null.
 */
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
    public String toString() {
        // Prints only the inner dimension. Partition and order are left out.
        return String.valueOf(dimension);
    }
}
