/*
 * Binds TruncDate to TRUNC_MONTH, which picks the DateFunctionHelper method, and declares the
 * result a nullable date.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_month")
public class TruncMonth extends TruncDate {

    public TruncMonth(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_MONTH, arguments);
        // A date like TruncDay's result, and nullable whatever the input's nullability, since it
        // is set after super.
        this.returnType = DataTypes.NULLABLE_DATE;
    }
}
