/*
 * Holds a single variable reference expression as its input and exposes it through the public
 * input field. Calling eval always throws UnsupportedOperationException, so this node cannot
 * produce a column through eval.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;

public class VariableReferenceColCalculator extends AbstractColumnCalculator {
    public final VariableReferenceExpression input;

    public VariableReferenceColCalculator(DataType type, VariableReferenceExpression input) {
        super(type, input);
        this.input = input;
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... dataColumns) {
        throw new UnsupportedOperationException();
    }
}
