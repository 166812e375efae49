/*
 * Builds a date from year, month and day integers. run folds months outside 1..12 into the year,
 * rejects years outside 0..9999, and shifts years below 1900 up by 1900. It then builds the date
 * through DateFunctionHelper and returns -1 when the result falls outside 1900-01-01..9999-12-31.
 * generateCall calls run and, only when the result equals -1, sets the #NUM! error code and the
 * error flag.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.sql.Date;

@FunctionName("date")
public class EXCEL_DATE extends Function3Arg {
    /**
     * Years 0..1899 are read as offsets from this value, so 99 becomes 1999 and 0 becomes 1900.
     */
    static int START_YEAR = 1900;
    private static final long MAX = DateFunctionHelper.date(9999, 12, 31);
    private static final long MIN = DateFunctionHelper.date(1900, 1, 1);

    public EXCEL_DATE(RowExpression[] arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_DATE;
    }

    @UsedByGeneratedCode
    public static long run(int y, int m, int d) {
        if (m == 0) {//00月 -> 上一年12月
            m = 12;
            y--;
        }
        // Carry example: m = 14 gives y += 13 / 12 = 1 and m = 13 % 12 + 1 = 2, so month 14 is
        // February of the next year. m = 25 adds two years and gives January.
        if (m > 12) {//超出12月，进位到年
            y += (m - 1) / 12;
            m = (m - 1) % 12 + 1;
        } else if (m < 0) {//负月份，借位到年
            // Borrow example: m = -1 gives y += 0 - 1 and m += 13 / 12 * 12 = 12, which is
            // November of the previous year. m = -12 gives y -= 2 and m = 12, which is December
            // two years back.
            y += (m / 12 - 1);
            m += (12 - m) / 12 * 12;
        }
        // This check runs after the month has been folded into the year, so a month carry can push
        // a valid year out of range: y = 9999 with m = 13 returns -1.
        if (y < 0 || y >= 10000) return -1;

        if (y < START_YEAR){ //小于1900的年份按1900起算
            y += START_YEAR;
        }
        long d1 = DateFunctionHelper.date(y, m, d);
        // Catches dates that DateFunctionHelper.date places outside the supported span even though
        // the year passed the check above.
        if(d1 < MIN || d1 > MAX){
            return -1;
        }
        return d1;
    }

    /**
     * Prints, through java.sql.Date, the value DateFunctionHelper.date gives for day 91 of
     * December 2019.
     */
    public static void main(String[] args) {
        long date = DateFunctionHelper.date(2019, 12, 91);
        System.out.println(new Date(date));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode end = new LabelNode();
        // run leaves a long on the stack; it is duplicated and compared with -1 through LCMP. IFNE
        // jumps to end for any other value, keeping the date as the result. Only a -1 falls
        // through to set the #NUM! code and the error flag, with the -1 still left on the stack.
        return new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(arguments)
                .returnType(returnType)
                .setEnd(end)
                .defaultLoad(0)
                .defaultLoad(1, 2)
                .defaultLoad(2, 3)
                //栈情况 [int][int][int]
                .invokeStatic(EXCEL_DATE.class, "run", long.class, int.class, int.class, int.class)  //[long]
                .dup(long.class) //[long],[long]
                .push(-1L) //[long],[long],[-1L]
                .append(OpCode.LCMP) //[long],[0/1/-1]
                .append(new JumpInstruction(OpCode.IFNE, end))
                //=============if====================
                //-1 表示日期越界，设置 #NUM! 错误
                .append(context.getErrorCode().set(
                        BytecodeExpressions.constantInt(ErrorValueType.NUM.getCode())
                ))
                .append(context.getWasErr().set(BytecodeExpressions.constantTrue()))
                //===================endif===========
                .visitEnd();
    }
}
