/*
 * Registers monthdelta, whose run moves a millisecond timestamp by a count of months.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 功能：自定义月日期增减，最小为月
 */
@FunctionName("monthdelta")
public class MONTHDELTA extends DoubleParameterDeltaFunctionBase {

    /**
     * 构造函数
     */
    public MONTHDELTA(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * Both values go unchanged to DateFunctionHelper.monthDelta, where all of the calendar
     * arithmetic happens; negative counts are passed through as they are.
     */
    public static long run(long date,int months){
        return DateFunctionHelper.monthDelta(date,months);
    }
}
