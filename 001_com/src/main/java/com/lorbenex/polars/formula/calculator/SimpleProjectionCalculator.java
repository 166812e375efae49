/*
 * Returns the input column at the referenced field index as is, with that field's own type, so the
 * result is the same column object that the caller passed in.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.InputReferenceExpression;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

public class SimpleProjectionCalculator implements Calculator {
    final InputReferenceExpression field;

    public SimpleProjectionCalculator(InputReferenceExpression field) {
        this.field = field;
    }

    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        DataColumn in = dataColumns[field.getField()];
        return dataColumns[field.getField()];
    }

    @Override
    public FieldType getFieldType() {
        return this.field.getFieldType();
    }
}
