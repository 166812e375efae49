/*
 * Registers hourdelta, whose run shifts a millisecond timestamp by a whole number of hours.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

@FunctionName("hourdelta")
public class HOURDELTA extends DoubleParameterDeltaFunctionBase {


    public HOURDELTA(RowExpression[] arguments) {
        super(arguments);
    }

    /**
     * The long literal makes the product long, so hourNumber = -3 subtracts 10,800,000 ms and
     * large counts cannot overflow an int.
     */
    public static long run(long dateFiledTimestamp,int hourNumber){
        return dateFiledTimestamp + hourNumber * 3600000L;
    }

}
