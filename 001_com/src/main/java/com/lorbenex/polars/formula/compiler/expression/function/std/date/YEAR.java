/*
 * Registers the YEAR formula call as a one-DateTime-argument function whose value the shared base
 * computes through DateFunctionHelper.getYear.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;

/**
 * 日期转成整型，返回年份
 *
 * @call YEAR(long time)
 * @return 时间戳对应的年份
 */
@StandardFunction(StdFunction.YEAR)
public class YEAR extends SingleParameterDateFunction {
    public YEAR(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    String getFunName() {
        return "getYear";
    }
}
