/*
 * Binds TruncDate to TRUNC_MINUTE, which picks the DateFunctionHelper method, and declares the
 * result a nullable timestamp.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_minute")
public class TruncMinute extends TruncDate {

    public TruncMinute(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_MINUTE, arguments);
        // A timestamp like TruncHour's result, and nullable whatever the input's nullability,
        // since it is set after super.
        this.returnType = DataTypes.NULLABLE_TIMESTAMP;
    }
}
