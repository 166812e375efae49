/*
 * Binds TruncDate to TRUNC_HOUR, which picks the DateFunctionHelper method, and declares the
 * result a nullable timestamp.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_hour")
public class TruncHour extends TruncDate {

    public TruncHour(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_HOUR, arguments);
        // Unlike the day and month forms, the result stays a timestamp, and it is nullable
        // whatever the input's nullability.
        this.returnType = DataTypes.NULLABLE_TIMESTAMP;
    }
}
