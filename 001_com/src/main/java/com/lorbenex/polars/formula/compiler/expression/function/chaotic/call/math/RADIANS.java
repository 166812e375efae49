/*
 * Registers radians as a SingleParameterMathFun that sets callMethodName to toRadians, nullValue
 * to 0.0 and wasNullValue to true, with a nullable double result.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("radians")
public class RADIANS extends SingleParameterMathFun{
    public RADIANS(RowExpression[] arguments) {
        super(arguments);
        callMethodName = "toRadians";
        nullValue = 0.0;
        wasNullValue = true;
        returnType = DataTypes.NULLABLE_DOUBLE;

    }
}
