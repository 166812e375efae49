/*
 * Hour formula function. SingleParameterDateFunction does the work and receives getHour from
 * getFunName as the name of the method it calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction( StdFunction.HOUR )
public class HOUR extends SingleParameterDateFunction{
    public HOUR(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    String getFunName(){
        return "getHour";
    }
}
