/*
 * Compiles a row expression into a Calculator for a context and exposes that expression.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

public interface CalculatorCompiler {
    Calculator compileAndNewInstance(PrimaryContext context);

    RowExpression getRowExpression();
}
