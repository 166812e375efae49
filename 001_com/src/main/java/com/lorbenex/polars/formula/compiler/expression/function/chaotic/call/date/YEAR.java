/*
 * Provides the static run for year, returning DateFunctionHelper.getYear of a millisecond
 * timestamp; construction is inherited from SingleOrTwoParameterDAYSFunctionBase.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

@FunctionName("year")
public class YEAR extends SingleOrTwoParameterDAYSFunctionBase {
    public YEAR(RowExpression[] arguments) {
        super(arguments);
    }

    public static int run(long millis) {
        return DateFunctionHelper.getYear(millis);
    }
}
