/*
 * Binds a column to one row-index variable so it can serve as a CValue without a row argument.
 * Every getter delegates to the column with that fixed variable.
 */
package com.lorbenex.polars.operatorv4.block;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.Variable;
import io.airlift.bytecode.expression.BytecodeExpression;

public class CDataColumnCell implements CValue {
    public final Variable currentRow;
    public final CDataColumn dataColumn;

    public CDataColumnCell(Variable currentRow, CDataColumn dataColumn) {
        // The row variable must be an int. The emitted code reads whichever row the variable holds
        // when that code runs, not the row it held when this cell was built.
        Preconditions.checkArgument(currentRow.getType().getPrimitiveType() == int.class);
        this.currentRow = currentRow;
        this.dataColumn = dataColumn;
    }

    @Override
    public DataType getType() {
        return dataColumn.getType();
    }

    @Override
    public BytecodeExpression getValue() {
        return dataColumn.getValue(currentRow);
    }

    @Override
    public BytecodeExpression isNull() {
        return dataColumn.isNull(currentRow);
    }
}
