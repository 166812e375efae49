/*
 * Registers yeardelta on DoubleParameterDeltaFunctionBase, passing the arguments to its
 * constructor unchanged. run hands the timestamp and the signed delta straight to
 * DateFunctionHelper.yearDelta.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;

/**
 * 日期往前或往后偏移N年（正数往后，负数往前）
 **/
@FunctionName("yeardelta")
public class YEARDELTA extends DoubleParameterDeltaFunctionBase {

    public YEARDELTA(RowExpression[] arguments) {
        super(arguments);
    }

    public static long run(long timestamps, int delta) {
        return DateFunctionHelper.yearDelta(timestamps, delta);
    }

}
