/*
 * Represents a window step over a single input relation: it keeps every input column and appends
 * one output column per window call, and all the calls share one partition and order box. The
 * constructor computes the column list once, so replaceInput builds a new node instead of editing
 * this one. explainTerms, equals, hashCode and accept then work from the stored box, calls and
 * column names.
 */
package com.lorbenex.polars.api.relation;

import com.lorbenex.polars.api.WriterContext;
import com.lorbenex.polars.api.relation.expresion.WindowBIBox;
import com.lorbenex.polars.api.relation.expresion.WindowBICall;
import com.lorbenex.polars.api.relation.tools.RelationWriter;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import java.util.List;
import java.util.Objects;

/**
 * 开窗函数
 */
public class WindowBI extends SingleRelation {
    /**
     * Partition and order settings shared by every call in this node.
     */
    private final WindowBIBox over;

    private final List<WindowBICall> calls;
    /**
     * Input column names followed by each call's alias, in call order; for input [a, b] and calls
     * aliased r and s this is [a, b, r, s].
     */
    private final List<String> colNames;

    WindowBI(RelationNode input, WindowBIBox over, List<WindowBICall> calls) {
        super(input);
        ImmutableList.Builder<String> builder = ImmutableList.builder();
        builder.addAll(input.getColNames());
        calls.forEach(f -> builder.add(f.getAlias()));
        this.over = over;
        this.calls = ImmutableList.copyOf(calls);
        this.colNames = builder.build();
    }

    @Override
    public RelationNode replaceInput(List<RelationNode> newInput) {
        // Exactly one input is accepted, and the column names are rebuilt from the new input's
        // columns.
        Preconditions.checkArgument(newInput.size() == 1);
        return new WindowBI(newInput.get(0), over, calls);
    }

    public WindowBIBox getOver() {
        return over;
    }

    public List<WindowBICall> getCalls() {
        return calls;
    }

    @Override
    public List<String> getColNames() {
        return colNames;
    }

    @Override
    public RelationWriter explainTerms(RelationWriter pw, WriterContext writerContext) {
        super.explainTerms(pw, writerContext);
        pw.item("over", over);
        pw.itemIf("calls", calls, pw.nest());
        return pw;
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
        WindowBI windowBI = (WindowBI) o;
        return Objects.equals(over, windowBI.over) && Objects.equals(calls, windowBI.calls) && Objects.equals(colNames, windowBI.colNames);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), over, calls, colNames);
    }

    @Override
    public <T, C> T accept(RelationVisitor<T, C> shuttle, C context) {
        return shuttle.visitWindowBI(this, context);
    }
}
