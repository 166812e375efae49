/*
 * Registers ACOS as a one-argument math function; checks and code generation come from
 * SingleParameterMathFunction, which gets only the method name.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction(StdFunction.ACOS)
public class ACOS extends SingleParameterMathFunction {
    public ACOS(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * acos is the arc cosine method name.
     */
    @Override
    protected String callMethodName() {
        return "acos";
    }
}
