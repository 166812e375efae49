/*
 * Minute formula function. SingleParameterDateFunction does all the work and receives getMinute
 * from getFunName as the name of the method it calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction( StdFunction.MINUTE )
public class MINUTE extends SingleParameterDateFunction{

    public MINUTE(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    String getFunName(){
        return "getMinute";
    }
}
