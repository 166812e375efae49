/*
 * Holds a pair of partition-by and order-by column lists that describe a window. Each builder
 * method returns a new instance, and every construction re-checks that the order keys are sort
 * calls, so a bad key fails when it is added rather than later. toWindowBox turns the pair into a
 * WindowBox with the OVER frame.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class WindowBIBox {
    private final List<Column> partitionBy;
    private final List<Column> orderBy;

    /**
     * Package-private, and partitionBy is stored as given. The public path is empty() plus the
     * builders, which copy into ImmutableList first.
     */
    WindowBIBox(List<Column> partitionBy, List<Column> orderBy) {
        this.partitionBy = partitionBy;
        Iterator<Column> iterator = orderBy.iterator();

        // every order key must be a sort call carrying direction and null ordering
        while(iterator.hasNext()) {
            Column column = iterator.next();
            // The kind is tested before the cast below, so a non-call key is reported with its
            // kind in the message.
            Preconditions.checkArgument(column.expr().getKind() == RelationKind.CALL, "error expr type: " + column.expr().getKind());
            ScalarKind sk = ((RowExpressionCall)column.expr()).getScalarKind();
            Preconditions.checkArgument(sk == ScalarKind.ASC_NULL_FIRST || sk == ScalarKind.ASC_NULL_LAST || sk == ScalarKind.DESC_NULL_FIRST || sk == ScalarKind.DESC_NULL_LAST, "error call type: " + sk);
        }

        this.orderBy = orderBy;
    }

    public static WindowBIBox empty() {
        return new WindowBIBox(ImmutableList.of(), ImmutableList.of());
    }

    public List<Column> getPartitionBy() {
        return this.partitionBy;
    }

    public List<Column> getOrderBy() {
        return this.orderBy;
    }

    /**
     * Replaces only the partition list. The existing order keys go back through the constructor
     * and pass its check again.
     */
    public WindowBIBox partitionBy(Column... partitionBy) {
        return new WindowBIBox(ImmutableList.copyOf(partitionBy), this.orderBy);
    }

    public WindowBIBox partitionBy(List<Column> partitionBy) {
        return new WindowBIBox(ImmutableList.copyOf(partitionBy), this.orderBy);
    }

    public WindowBIBox orderBy(Column... orderBy) {
        return new WindowBIBox(this.partitionBy, ImmutableList.copyOf(orderBy));
    }

    public WindowBIBox orderBy(List<Column> orderBy) {
        return new WindowBIBox(this.partitionBy, ImmutableList.copyOf(orderBy));
    }

    public WindowBox toWindowBox() {
        return new WindowBox(this.partitionBy, this.orderBy, WindowFrame.OVER);
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            WindowBIBox that = (WindowBIBox)o;
            return Objects.equals(this.partitionBy, that.partitionBy) && Objects.equals(this.orderBy, that.orderBy);
        } else {
            return false;
        }
    }

    public int hashCode() {
        return Objects.hash(new Object[]{this.partitionBy, this.orderBy});
    }

    /**
     * Example: empty partitions with one order key print ", order by [...]" with the leading
     * comma, and two empty lists print an empty string.
     */
    public String toString() {
        return (this.partitionBy.isEmpty() ? "" : "partition by " + this.partitionBy.toString()) + (this.orderBy.isEmpty() ? "" : ", order by " + this.orderBy.toString());
    }
}
