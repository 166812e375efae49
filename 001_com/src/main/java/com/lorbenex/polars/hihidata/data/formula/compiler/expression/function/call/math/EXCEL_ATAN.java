/*
 * Formula function atan, resolved by name to Math.atan(double) through the inherited evaluation;
 * it is defined for every finite input.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("atan")
public class EXCEL_ATAN extends OneArgMathFunction {

    public EXCEL_ATAN(RowExpression[] arguments) {
        super(arguments);
    }
}
