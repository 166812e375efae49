package com.lorbenex.polars.mpp.planner.node.transform;

import com.lorbenex.polars.formula.RowExpressionRewriter;
import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;

/**
 * Replaces the variables of an expression by their column references. Variables without a
 * mapping, such as lambda parameters, stay as they are.
 */
public class ColumnRefRewrite extends RowExpressionRewriter<ExpressionMapping> {
    @Override
    public RowExpression visitVariableReference(VariableReferenceExpression variable, ExpressionMapping mapping) {
        ColumnRefExpression ref = mapping.get(variable);
        return ref == null ? variable : ref;
    }

    @Override
    public RowExpression visitColumnRef(ColumnRefExpression colRef, ExpressionMapping mapping) {
        return colRef;
    }
}
