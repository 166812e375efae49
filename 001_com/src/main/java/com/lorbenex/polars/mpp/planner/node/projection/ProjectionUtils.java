/*
 * Collects the column references an expression reads by walking it with a visitor.
 */
package com.lorbenex.polars.mpp.planner.node.projection;

import com.lorbenex.polars.formula.compiler.expression.ColumnRefExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitAll;
import com.lorbenex.polars.mpp.planner.base.ColumnRefSet;

/**
 * Helpers for the columns expressions use.
 */
public class ProjectionUtils {
    private ProjectionUtils() {
    }

    /**
     * The column references the expression reads.
     */
    public static ColumnRefSet getUsedColumns(RowExpression expression) {
        ColumnRefSet used = new ColumnRefSet();
        // Only visitColumnRef is overridden, so traversal of the other expression kinds is left to
        // RowExpressionVisitAll.
        new RowExpressionVisitAll<ColumnRefSet>() {
            @Override
            public Void visitColumnRef(ColumnRefExpression colRef, ColumnRefSet context) {
                // Each reference reached is unioned into the one set passed as context, and that
                // same set is returned.
                context.union(colRef);
                return null;
            }
        }.process(expression, used);
        return used;
    }
}
