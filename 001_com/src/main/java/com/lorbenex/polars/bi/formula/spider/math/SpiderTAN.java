/*
 * Tangent as a single-argument math function: the base class emits Math.tan, and a NULL argument
 * is treated as 0, giving 0.0.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName(value = "bi_tan", isStatic = true)
public class SpiderTAN extends SpiderSingleParameterMathFunction {

    public SpiderTAN(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected String callMethodName() {
        return "tan";
    }
}
