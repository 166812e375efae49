/*
 * Serves as a Calculators provider that compiles a fresh HiBlockCalculatorCompiler, using the
 * default slice threshold, for every expression and returns a new instance. Any Throwable, Errors
 * included, is rethrown as an IllegalStateException that carries the expression's text.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

public class HiCalculatorProvider implements Calculators.CalculatorProvider {
    @Override
    public Calculator createCalculator(RowExpression rowExpression, PrimaryContext context) {
        try {
            return new HiBlockCalculatorCompiler(rowExpression).compileAndNewInstance(context);
        } catch (Throwable e) {
            throw new IllegalStateException(String.format("compile error: rowExpression = %s", rowExpression.toString()), e);
        }
    }
}
