/*
 * Acts as an identity for a nullable cast: it returns its single input column as is, after
 * checking that there is exactly one argument and that its row count equals rowSize. Only the
 * declared type changes.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;

public class Cast2NullableColCalculator extends AbstractColumnCalculator {

    public Cast2NullableColCalculator(DataType returnType, RowExpression... rowExpressions) {
        super(returnType, rowExpressions);
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        Preconditions.checkArgument(args.length == 1);
        Preconditions.checkArgument(args[0].rowSize() == rowSize);

        return args[0];
    }
}
