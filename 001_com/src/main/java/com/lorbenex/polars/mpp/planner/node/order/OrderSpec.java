/*
 * Wraps an ordered list of sort keys as an immutable value compared by content.
 */
package com.lorbenex.polars.mpp.planner.node.order;

import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;

/**
 * The sort keys a node orders its rows by, most significant first. Empty for no order.
 */
public class OrderSpec {
    private final List<Ordering> orderDescs;

    public OrderSpec(List<Ordering> orderDescs) {
        // Copied so the caller can change its list afterwards without altering this spec.
        this.orderDescs = ImmutableList.copyOf(orderDescs);
    }

    public static OrderSpec createEmpty() {
        return new OrderSpec(ImmutableList.of());
    }

    public List<Ordering> getOrderDescs() {
        return orderDescs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // List equality is order-sensitive: keys a ascending then b descending differ from b
        // descending then a ascending, because the first key dominates.
        return orderDescs.equals(((OrderSpec) o).orderDescs);
    }

    @Override
    public int hashCode() {
        return orderDescs.hashCode();
    }

    @Override
    public String toString() {
        return orderDescs.toString();
    }
}
