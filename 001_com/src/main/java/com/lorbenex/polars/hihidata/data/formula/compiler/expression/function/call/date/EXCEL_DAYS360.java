/*
 * Counts the days between two dates on a 360-day calendar of twelve 30-day months. The constructor
 * accepts two dates and an optional boolean that selects the European rule when true and the US
 * rule otherwise. generateCall evaluates both dates, putting START_1900 in place of a null date,
 * and pushes the boolean, or false when it is absent. It then calls run, which decodes year, month
 * and day, adjusts the day numbers by the chosen rule and returns years * 360 + months * 30 +
 * days.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateCodeFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.time.Year;

@FunctionName("days360")
public class EXCEL_DAYS360 extends AbstractBuiltinFunction {

    public EXCEL_DAYS360(RowExpression[] arguments) {
        super(arguments); //expect start date, end date and optional method
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 3, "expect 2 parameters but found " + arguments.length);
        this.arguments[0] = RowExpressions.castDate(arguments[0]);
        this.arguments[1] = RowExpressions.castDate(arguments[1]);
        // The optional third argument is coerced to a boolean so generateCall can load it as the
        // method flag.
        if (arguments.length > 2) {
            this.arguments[2] = RowExpressions.castBool(arguments[2]);
        }
        this.returnType = returnType(HiDataTypes.ERRABLE_NULLABLE_INT, HiDataTypes.INT);
    }

    /**
     * Result of DateUtils.getJavaDate(0.0), used in place of a null start or end date.
     */
    private static final long START_1900 = DateUtils.getJavaDate(0.0);

    @UsedByGeneratedCode
    public static int run(long s, long e, boolean method) {
        long startEncoded = DateCodeFunctionHelper.getEncodedYearMonthDay(s);
        long endEncoded = DateCodeFunctionHelper.getEncodedYearMonthDay(e);

        int y1 = DateCodeFunctionHelper.decodeYear(startEncoded), m1 = DateCodeFunctionHelper.decodeMonth(startEncoded), d1 = DateCodeFunctionHelper.decodeDayOfMonth(startEncoded);
        int y2 = DateCodeFunctionHelper.decodeYear(endEncoded), m2 = DateCodeFunctionHelper.decodeMonth(endEncoded), d2 = DateCodeFunctionHelper.decodeDayOfMonth(endEncoded);
        // European rule: day 31 on either side counts as 30, so 2023-01-31 to 2023-03-31 gives 0 *
        // 360 + 2 * 30 + (30 - 30) = 60.
        if (method) {
            //欧洲方案.31变30
            if (d1 == 31)
                d1 = 30;
            if (d2 == 31)
                d2 = 30;
        } else {
            //美国方案.31变30。
            if (d1 == 31 || (m1 == 2 && d1 == (Year.isLeap(y1) ? 29 : 28)))
                d1 = 30;
            // US rule for the end: day 31 becomes 30 only when the adjusted start day is 30 or
            // more; otherwise the end rolls to day 1 of the next month. Example: 2023-01-15 to
            // 2023-03-31 gives m2 = 4, d2 = 1 and (4 - 1) * 30 + (1 - 15) = 76. m2 can reach 13
            // for December 31, which the formula counts the same as January of the next year.
            if (d2 == 31) {
                if (d1 < 30) {
                    m2++;
                    d2 = 1;
                } else {
                    d2 = 30;
                }
            }
        }
        return (y2 - y1) * 360 + (m2 - m1) * 30 + (d2 - d1);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // A null date is replaced by START_1900 with wasNull cleared, so a missing date counts
        // from that point instead of making the result null.
        OutlierBytecodeBlock outlierBytecodeBlock = new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .loadArg0().ifErrorHappen().defaultStrategy()
                .handleNull().ifWasNull()
                .customStrategy(new BytecodeBlock().pop(long.class).push(START_1900).append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                //NULL 时用零日期代替
                .loadArg1().ifErrorHappen()
                .defaultStrategy(2).handleNull().ifWasNull()
                .customStrategy(new BytecodeBlock().pop(long.class).push(START_1900).append(context.getWasNull().set(BytecodeExpressions.constantFalse())));
        // Without a third argument false is pushed, which selects the US rule in run.
        if (arguments.length == 3) {
            outlierBytecodeBlock.defaultLoad(2, 3);
        } else {
            outlierBytecodeBlock.push(false);
        }
        return outlierBytecodeBlock.invokeStatic(EXCEL_DAYS360.class, "run", int.class, long.class, long.class, boolean.class).visitEnd();

    }
}
