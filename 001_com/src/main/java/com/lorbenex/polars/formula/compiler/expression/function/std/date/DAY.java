/*
 * Day-of-month formula function. SingleParameterDateFunction does all the work and receives
 * getDayOfMonth from getFunName as the name of the method it calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction( StdFunction.DAY )
public class DAY extends SingleParameterDateFunction {
    public DAY(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    String getFunName() {
        return "getDayOfMonth";
    }
}
