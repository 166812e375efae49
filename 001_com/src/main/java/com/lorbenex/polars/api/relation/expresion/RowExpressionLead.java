/*
 * Window node for a lead function with an offset expression beside its child. Offsets given as int
 * are wrapped as literals, the package-private constructors set ignoreNulls to true, and both
 * conversions hand over child and offset as two operands, keeping the ignoreNulls setting.
 */
package com.lorbenex.polars.api.relation.expresion;

import com.lorbenex.polars.report.common.collect.ImmutableList;

public class RowExpressionLead extends RowExpressionWindow {

    private final RowExpression offset;

    RowExpressionLead(Operator func, RowExpression child, RowExpression offset) {
        this(func, child, true, offset);
    }

    public RowExpressionLead(Operator func, RowExpression child, boolean ignoreNulls, RowExpression offset) {
        super(func, child, ignoreNulls);
        this.offset = offset;
    }

    RowExpressionLead(Operator func, RowExpression child, int offset) {
        this(func, child, true, offset);
    }

    /**
     * E.g. offset 1 becomes a literal 1, so toWindowBICall receives operands [child, 1].
     */
    public RowExpressionLead(Operator func, RowExpression child, boolean ignoreNulls, int offset) {
        this(func, child, ignoreNulls, new RowExpressionBuilder().makeLiteral(offset));
    }

    @Override
    public RowExpressionWindow clone(RowExpression newChild) {
        // Swaps the child only; function, ignoreNulls and offset stay the same.
        return new RowExpressionLead(func, newChild, ignoreNulls, offset);
    }

    @Override
    public WindowBICall toWindowBICall(String name) {
        return new WindowBICall(name, func, ImmutableList.of(child, offset))
                .withIgnoreNulls(ignoreNulls);
    }

    @Override
    public WindowCall toWindowCall(String name, WindowFrame frame) {
        return WindowCall.create(name, func, ImmutableList.of(child, offset), frame)
                .withIgnoreNulls(ignoreNulls);
    }
}
