package com.lorbenex.polars.formula.compiler;

import com.lorbenex.polars.execution.PrimaryContext;
import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.Calculators;
import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;

/**
 * Compiles BI formulas. Once low-cardinality rewriting is registered, string comparisons on
 * dictionary columns are first rewritten to work on dictionary indexes, then the expression is
 * compiled with the split block compiler.
 */
public class BICalculatorProvider implements Calculators.CalculatorProvider {

    private static volatile boolean lowcardExpression = false;

    /**
     * Turns on the low-cardinality rewrite for every later compile; this also registers the column
     * calculators of the rewritten functions.
     */
    public static void registerLowcardExpression() {
        // creating the visitor runs its static registration of the column calculators
        new LowcardExpressionVisitor();
        lowcardExpression = true;
    }

    /**
     * Any Throwable from compiling, Errors included, is rethrown as IllegalStateException
     * carrying the expression's text.
     */
    @Override
    public Calculator createCalculator(RowExpression rowExpression, PrimaryContext context) {
        try {
            RowExpression expression = lowcardExpression ? new LowcardExpressionVisitor().process(rowExpression) : rowExpression;
            return new SplitBlockCalculatorCompiler(expression,
                    FormulaProperties.getFormulaSliceExpressionNodeThreshold()).compileAndNewInstance(context);
        } catch (Throwable e) {
            throw new IllegalStateException(
                    String.format("compile error: rowExpression = %s", rowExpression.toString()), e);
        }
    }
}
