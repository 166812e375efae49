/*
 * Extends the default constant visitor so that an errable data type yields a null constant of that
 * same type. Other types fall through to the inherited handling.
 */
package com.lorbenex.polars.hihidata.data.formula.expression;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.DefaultConstantExpressionVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypeVisitor;
import com.lorbenex.polars.spi.data.SupportErrorDataType;

public class SupportErrConstantExpressionVisitor extends DefaultConstantExpressionVisitor implements HiDataTypeVisitor<ConstantExpression, Void> {
    @Override
    public ConstantExpression visitErrable(SupportErrorDataType errorDataType, Void context) {
        return new ConstantExpression(null, errorDataType);
    }
}
