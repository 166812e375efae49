package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 获取到指定时间中的秒数
 */

@FunctionName("second")
public class SECOND extends SingleOrTwoParameterDAYSFunctionBase {

    public SECOND(RowExpression[] arguments) {
        super(arguments);
    }

    public static int run(long millis) {
        // Called by the base class with the date in millis; a null or absent date arrives as the
        // current time.
        return DateFunctionHelper.getSecond(millis);
    }
}
