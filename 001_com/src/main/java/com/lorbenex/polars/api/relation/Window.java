/*
 * Window node over a single input. It keeps partition keys, order keys and window calls, and
 * outputs every input column followed by one column per call, named by the call's alias.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.RowExpression;
import com.lorbenex.polars.api.relation.expresion.WindowCall;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class Window extends SingleRelation {

    private final List<RowExpression> partitionKeys;
    private final List<RowExpression> orderKeys;

    private final List<WindowCall> calls;

    private final List<String> cols;

    Window(RelationNode input, List<RowExpression> partitionKeys, List<RowExpression> orderKeys, List<WindowCall> calls) {
        super(input);
        // The three lists are stored as passed, not copied, so later changes by the caller show
        // through this node.
        this.partitionKeys = partitionKeys;
        this.orderKeys = orderKeys;
        this.calls = calls;
        // Output names are the input names followed by the call aliases; for example, input [a, b]
        // with calls aliased rn and total gives [a, b, rn, total]. This list is built once here.
        this.cols = ImmutableList.<String>builder().addAll(input.getColNames())
                .addAll(calls.stream().map(WindowCall::getAlias).collect(Collectors.toList()))
                .build();
    }

    @Override
    public List<String> getColNames() {
        return this.cols;
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> visitor, C context) {
        return visitor.visitWindow(this, context);
    }

    public List<WindowCall> getCalls() {
        return calls;
    }

    public List<RowExpression> getPartitionKeys() {
        return partitionKeys;
    }

    public List<RowExpression> getOrderKeys() {
        return orderKeys;
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        Preconditions.checkArgument(newInput.size() == 1);
        // Keeps the keys and calls and recomputes the output names from the new input.
        return new Window(newInput.get(0), partitionKeys, orderKeys, calls);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        Window window = (Window) o;
        // Input equality comes from super.equals. The derived column list is not compared, since
        // it follows from the input and the calls.
        return Objects.equals(partitionKeys, window.partitionKeys) && Objects.equals(orderKeys, window.orderKeys) && Objects.equals(calls, window.calls);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), partitionKeys, orderKeys, calls);
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext context) {
        super.explainTerms(pw, context);
        pw.item("partitionKeys", partitionKeys);
        pw.item("orderKeys", orderKeys);
        pw.item("calls", calls);
        return pw;
    }
}
