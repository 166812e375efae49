/*
 * Base class for column calculators. It stores the declared result type and the argument
 * expressions, and subclasses fill in eval. checkMeta compares the columns passed at eval time
 * with those expressions by position, ignoring nullability. getFieldType builds the output field
 * type from returnType.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

public abstract class AbstractColumnCalculator implements ColumnCalculator {
    protected DataType returnType;
    protected RowExpression[] rowExpressions;

    public AbstractColumnCalculator(DataType returnType, RowExpression... rowExpressions) {
        this.rowExpressions = rowExpressions;

        this.returnType = returnType;
    }

    /**
     * Checks the count first so the loop never indexes past args. Then it compares types with the
     * nullable wrapper removed on both sides, so a nullable bool column matches a bool expression.
     */
    protected void checkMeta(DataColumn... args) {
        Preconditions.checkState(args.length == rowExpressions.length, getClass() + "传入DataColumn数量: " + args.length + ",实际需要参数的数量: " + rowExpressions.length);

        int paramsLen = rowExpressions.length;

        for (int i = 0; i < paramsLen; i++) {
            Preconditions.checkState(DataTypes.unwrapNullable(args[i].getDataType()).equals(DataTypes.unwrapNullable(rowExpressions[i].getType())), getClass() + "传入DataColumn类型:" + args[i].getDataType() + "与所需类型:" + rowExpressions[i].getType() + "不匹配");
        }
    }


    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(returnType);
    }

}
