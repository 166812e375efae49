/*
 * Formula function RADIANS, which converts an angle in degrees to radians; the single-argument
 * handling comes from SingleParameterMathFunction, and this class supplies the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

/**
 * Description:   将角度转换为弧度 RADIANS
 */
@StandardFunction(StdFunction.RADIANS)
public class RADIANS extends SingleParameterMathFunction {
    public RADIANS(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * The returned name matches java.lang.Math.toRadians, which maps 180 degrees to about 3.14159.
     */
    @Override
    protected String callMethodName() {
        return "toRadians";
    }
}
