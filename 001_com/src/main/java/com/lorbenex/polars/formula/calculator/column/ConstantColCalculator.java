/*
 * Wraps a constant expression as a column calculator: the value is written once at construction
 * into a one-row column, and each evaluation reuses that column as a constant column of the
 * requested row count.
 */
package com.lorbenex.polars.formula.calculator.column;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnObjectWriterFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;

public class ConstantColCalculator extends AbstractColumnCalculator {

    ConstantExpression constant;

    DataColumn inner;

    public ConstantColCalculator(ConstantExpression constant) {
        super(constant.getType(), constant);
        this.constant = constant;

        // The builder and writer are both chosen from the constant's type, so the stored value is
        // encoded as that type.
        DataColumnBuilder builder = DataColumnCreator.create(constant.getType());
        DataColumnObjectWriter writer = DataColumnObjectWriterFactory.create(constant.getType());
        writer.write(builder, constant.getValue());
        inner = builder.build();
    }

    @Override
    public DataColumn eval(int rowSize, DataColumn... args) {
        // A constant is a leaf in the postfix program and takes no arguments.
        Preconditions.checkState(args.length == 0);
        return new ConstantDataColumn(inner, rowSize);
    }
}
