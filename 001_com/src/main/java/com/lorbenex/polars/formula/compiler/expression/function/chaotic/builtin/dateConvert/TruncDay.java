/*
 * Binds TruncDate to TRUNC_DAY, which picks the DateFunctionHelper method, and declares the result
 * a nullable date.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_day")
public class TruncDay extends TruncDate {
    public TruncDay(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_DAY, arguments);
        // Set after super returns, so this nullable date type replaces whatever the base
        // constructor left.
        this.returnType = DataTypes.NULLABLE_DATE;
    }
}
