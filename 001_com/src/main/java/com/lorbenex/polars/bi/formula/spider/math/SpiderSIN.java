/*
 * Sine as a single-argument math function; the base class emits Math.sin, so a NULL argument is
 * treated as 0 and gives 0.0.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName(value = "bi_sin", isStatic = true)
public class SpiderSIN extends SpiderSingleParameterMathFunction {

    public SpiderSIN(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected String callMethodName() {
        return "sin";
    }
}
