/*
 * Registers @trunc_second as a TruncDate bound to TRUNC_SECOND; unlike the quarter and year
 * variants, its result type is set to a nullable timestamp after the superclass constructor runs.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_second")
public class TruncSecond extends TruncDate {
    public TruncSecond(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_SECOND, arguments);
        returnType = DataTypes.NULLABLE_TIMESTAMP;
    }
}
