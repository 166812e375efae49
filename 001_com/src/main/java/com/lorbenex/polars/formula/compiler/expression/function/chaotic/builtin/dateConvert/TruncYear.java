/*
 * Registers @trunc_year as a TruncDate bound to TRUNC_YEAR, then sets the result type to a
 * nullable date once the superclass constructor has run, overriding any earlier value.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("@trunc_year")
public class TruncYear extends TruncDate {
    public TruncYear(RowExpression... arguments) {
        super(DateFunctionType.TRUNC_YEAR, arguments);
        returnType = DataTypes.NULLABLE_DATE;
    }
}
