/*
 * Sets the inherited fields for cos: callMethodName is "cos", nullValue is 0.0, and wasNullValue
 * is true. NULLABLE_DOUBLE is assigned after the super call, so it replaces any return type set
 * during superclass construction.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

@FunctionName("cos")
public class COS extends SingleParameterMathFun {
    public COS(RowExpression[] arguments) {
        super(arguments);
        this.callMethodName = "cos";
        this.nullValue = 0D;
        wasNullValue = true;
        returnType = DataTypes.NULLABLE_DOUBLE;
    }
}
