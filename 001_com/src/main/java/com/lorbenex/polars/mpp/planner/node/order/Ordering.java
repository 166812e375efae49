/*
 * Pairs a column reference with a sort order as a value type compared on both parts.
 */
package com.lorbenex.polars.mpp.planner.node.order;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.mpp.common.block.SortOrder;

import java.util.Objects;

/**
 * One sort key: a column and its order.
 */
public class Ordering {
    private final ColumnRefExpression columnRef;
    private final SortOrder order;

    /**
     * Neither argument is null-checked, and equals and hashCode go through Objects, so they
     * tolerate a null column.
     */
    public Ordering(ColumnRefExpression columnRef, SortOrder order) {
        this.columnRef = columnRef;
        this.order = order;
    }

    public ColumnRefExpression getColumnRef() {
        return columnRef;
    }

    public SortOrder getOrder() {
        return order;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Ordering that = (Ordering) o;
        // The order is compared with ==, and the column through its own equals.
        return Objects.equals(columnRef, that.columnRef) && order == that.order;
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnRef, order);
    }

    @Override
    public String toString() {
        // Prints the column, a space, then the order, which is how each key appears in an
        // OrderSpec's list output.
        return columnRef + " " + order;
    }
}
