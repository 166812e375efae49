/*
 * Formula function tan, resolved by name to Math.tan(double) through the inherited evaluation; the
 * argument is in radians.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("tan")
public class EXCEL_TAN extends OneArgMathFunction {

    public EXCEL_TAN(RowExpression[] arguments) {
        super(arguments);
    }
}
