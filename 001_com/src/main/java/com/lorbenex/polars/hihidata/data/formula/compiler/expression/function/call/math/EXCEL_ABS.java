/*
 * Formula function abs, resolved by its annotation name to Math.abs(double) through the inherited
 * default evaluation and result checks.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("abs")
public class EXCEL_ABS extends OneArgMathFunction {

    public EXCEL_ABS(RowExpression... rowExpressions) {
        super(rowExpressions);
    }
}
