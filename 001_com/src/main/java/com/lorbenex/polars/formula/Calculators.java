/*
 * Turns a row expression into a Calculator through one static, replaceable provider; expressions
 * that are already compiled bypass it and hand back their own calculator.
 */
package com.lorbenex.polars.formula;

import com.lorbenex.polars.core.phys.node.CompiledExpression;
import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.compiler.SplitBlockCalculatorCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

public class Calculators {
    public interface CalculatorProvider {
        Calculator createCalculator(RowExpression rowExpression, PrimaryContext context);
    }

    /**
     * The default provider compiles with the configured slice threshold; any Throwable, errors
     * included, is rethrown as IllegalStateException carrying the expression's text.
     */
    private static CalculatorProvider provider = (rowExpression, context) -> {
        try {
            return new SplitBlockCalculatorCompiler(rowExpression,
                    FormulaProperties.getFormulaSliceExpressionNodeThreshold()).compileAndNewInstance(context);
        } catch (Throwable e) {
            throw new IllegalStateException(
                    String.format("compile error: rowExpression = %s", rowExpression.toString()), e);
        }
    };

    public static Calculator create(RowExpression rowExpression, PrimaryContext context) {
        if (rowExpression instanceof CompiledExpression) {
            return ((CompiledExpression) rowExpression).getCalculator();
        }
        return provider.createCalculator(rowExpression, context);
    }

    /**
     * Replaces the provider for every later create call; getProvider lets a caller keep the old
     * one so it can be wrapped or restored.
     */
    public static void register(CalculatorProvider provider) {
        Calculators.provider = provider;
    }

    public static CalculatorProvider getProvider() {
        return provider;
    }
}
