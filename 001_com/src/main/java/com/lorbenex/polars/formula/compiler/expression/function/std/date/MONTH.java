/*
 * Month formula function. SingleParameterDateFunction does all the work and receives getMonth from
 * getFunName as the name of the method it calls.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

@StandardFunction( StdFunction.MONTH )
public class MONTH extends SingleParameterDateFunction{
    public MONTH(RowExpression... arguments) {
        super( arguments );
    }

    @Override
    String getFunName(){
        return "getMonth";
    }
}
