/*
 * Wraps an input reference as a column calculator that carries its type and expression but cannot
 * itself be evaluated.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;

public class InputColCalculator extends AbstractColumnCalculator {
    public final InputReferenceExpression input;

    public InputColCalculator(InputReferenceExpression input) {
        super(input.getType(), input);
        this.input = input;
    }

    /**
     * Always throws UnsupportedOperationException, so callers must not evaluate this calculator
     * directly.
     */
    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        throw new UnsupportedOperationException();
    }
}
