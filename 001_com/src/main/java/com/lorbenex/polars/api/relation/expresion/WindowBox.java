/*
 * Describes a window specification made of partition columns, sort columns and a frame. Instances
 * start from create(), which has no partitioning, no ordering and the OVER frame. Each
 * partitionBy, orderBy, rowsBetween or rangeBetween call returns a new WindowBox that keeps the
 * other two parts of the current one. Every path, replace included, goes through the constructor,
 * so every path runs the check that each sort column is a sort-direction call. The type and bound
 * getters read straight through to the frame.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.api.relation.RelationKind;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WindowBox {

    private final List<Column> partitionBy;
    private final List<Column> orderBy;
    private final WindowFrame frame;

    /**
     * The partition list is stored unchecked. Each orderBy column must be a CALL expression whose
     * operator kind is one of the four ascending or descending null-placement kinds; otherwise the
     * precondition fails and names the offending column. The kind test comes first in the && so
     * that the cast to RowExpressionCall runs only on CALL expressions.
     */
    WindowBox(List<Column> partitionBy, List<Column> orderBy, WindowFrame frame) {
        this.partitionBy = partitionBy;
        this.orderBy = orderBy;
        for (Column column : orderBy) {
            Preconditions.checkArgument(column.expr().getKind() == RelationKind.CALL &&
                            isOrder((((RowExpressionCall) column.expr()).getOperator().getKind())),
                    "need order clause, error describe:%s", column);
        }
        this.frame = frame;
    }

    /**
     * True only for the four ScalarKind sort kinds that combine a direction with a null placement;
     * any other operator kind fails the orderBy check.
     */
    private boolean isOrder(OperatorKind kind) {
        return kind == ScalarKind.ASC_NULL_LAST || kind == ScalarKind.ASC_NULL_FIRST ||
                kind == ScalarKind.DESC_NULL_LAST || kind == ScalarKind.DESC_NULL_FIRST;
    }

    public static WindowBox create() {
        return new WindowBox(ImmutableList.of(), ImmutableList.of(), WindowFrame.OVER);
    }

    public List<Column> getPartitionBy() {
        return partitionBy;
    }

    public List<Column> getOrderBy() {
        return orderBy;
    }

    public WindowFrame getFrame() {
        return frame;
    }

    public WindowType getWindowType() {
        return frame.getWindowType();
    }

    public WindowBound getLower() {
        return frame.getLowerBound();
    }

    public WindowBound getUpper() {
        return frame.getUpperBound();
    }

    /**
     * Replaces only the partition columns, keeping the ordering and frame; the varargs and List
     * overloads behave the same.
     */
    public WindowBox partitionBy(Column... partitionBy) {
        return new WindowBox(ImmutableList.copyOf(partitionBy), orderBy, frame);
    }

    public WindowBox partitionBy(List<Column> partitionBy) {
        return new WindowBox(ImmutableList.copyOf(partitionBy), orderBy, frame);
    }

    /**
     * Replaces the sort columns, and the constructor validates them again, so a column that is not
     * a sort call is rejected here rather than later.
     */
    public WindowBox orderBy(Column... orderBy) {
        return new WindowBox(partitionBy, ImmutableList.copyOf(orderBy), frame);
    }

    public WindowBox orderBy(List<Column> orderBy) {
        return new WindowBox(partitionBy, ImmutableList.copyOf(orderBy), frame);
    }

    /**
     * Both rowsBetween overloads swap only the frame; the int form builds its bounds through
     * WindowFrame.rows, and the WindowBound form uses the given bounds with the ROWS type.
     */
    public WindowBox rowsBetween(int preceding, int following) {
        return new WindowBox(partitionBy, orderBy, WindowFrame.rows(preceding, following));
    }

    public WindowBox rowsBetween(WindowBound lower, WindowBound upper) {
        return new WindowBox(partitionBy, orderBy, new WindowFrame(WindowType.ROWS, lower, upper));
    }

    /**
     * Same as rowsBetween but with the RANGE frame type.
     */
    public WindowBox rangeBetween(int preceding, int following) {
        return new WindowBox(partitionBy, orderBy, WindowFrame.range(preceding, following));
    }

    public WindowBox rangeBetween(WindowBound lower, WindowBound upper) {
        return new WindowBox(partitionBy, orderBy, new WindowFrame(WindowType.RANGE, lower, upper));
    }

    /**
     * Renames column references through aliasMap, which maps an old name to a new one. A partition
     * column matches by Column.name(), must then be an input reference, and is rebuilt under the
     * new name; unmatched columns are kept. A sort column matches by the name of the first operand
     * of its sort call, and that operand must be an input reference even when it is not renamed. A
     * match clones the call with the new reference and keeps its direction, so with {"a"->"t_a"}
     * ASC_NULL_LAST(a) becomes ASC_NULL_LAST(t_a). The frame carries over unchanged.
     */
    public WindowBox replace(Map<String, String> aliasMap) {
        List<Column> newPartitionBy = new ArrayList<>();
        List<Column> newOrderBy = new ArrayList<>();
        for (Column column : partitionBy) {
            if (aliasMap.containsKey(column.name())) {
                Preconditions.checkState(column.expr().getKind() == RelationKind.INPUT_REF, column.expr());
                newPartitionBy.add(new Column(new RowExpressionInputReference(aliasMap.get(column.name()))));
            } else {
                newPartitionBy.add(column);
            }
        }
        for (Column column : orderBy) {
            RowExpression child = ((RowExpressionCall) column.expr()).operands.get(0);
            Preconditions.checkState(child.getKind() == RelationKind.INPUT_REF, column.expr());
            String name = ((RowExpressionInputReference) child).getName();
            if (aliasMap.containsKey(name)) {
                newOrderBy.add(new Column(((RowExpressionCall) column.expr()).clone(ImmutableList.of(new RowExpressionInputReference(aliasMap.get(name))))));
            } else {
                newOrderBy.add(column);
            }
        }
        return new WindowBox(newPartitionBy, newOrderBy, frame);
    }

    /**
     * Value equality over the partition list, sort list and frame, using the same three fields as
     * hashCode.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        WindowBox that = (WindowBox) o;
        return Objects.equals(partitionBy, that.partitionBy)
                && Objects.equals(orderBy, that.orderBy)
                && Objects.equals(frame, that.frame);
    }

    @Override
    public int hashCode() {
        return Objects.hash(partitionBy, orderBy, frame);
    }

    /**
     * Appends the partition part, then the order part, then the frame, skipping the empty parts.
     * The frame gets a leading space only when something precedes it, so the default window prints
     * just the frame text.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        if (!partitionBy.isEmpty()) {
            builder.append("partition by ").append(partitionBy).append(", ");
        }
        if (!orderBy.isEmpty()) {
            builder.append("order by ").append(orderBy);
        }
        if (builder.length() == 0) {
            builder.append(frame);
        } else {
            builder.append(" ").append(frame);
        }
        return builder.toString();
    }
}
