package com.lorbenex.polars.hihidata.data.formula.compiler;

import com.lorbenex.polars.formula.calculator.ConstantCalculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;

/**
 * Builds the one-row column of a constant, also for errable types: the constant holds a value of
 * the inner type, which is never an error.
 */
public class SupportErrDataColumnSupplier extends ConstantCalculator.DataColumnSupplier implements HiDataTypeVisitor<DataColumnBuilder, Void> {
    public SupportErrDataColumnSupplier(ConstantExpression constantExpression) {
        super(constantExpression);
    }

    @Override
    public DataColumnBuilder visitErrable(SupportErrorDataType errorDataType, Void context) {
        DataColumnBuilder inner = process(errorDataType.getInnerDataType());
        return DataColumnSupportErrorBuilder.create(inner, new byte[]{ErrorValueType.NO_ERROR.getCode()});
    }
}
