/*
 * Compiles the time(h, m, s) formula into a call to run, which builds a timestamp for that clock
 * time on the current day. The generated code checks for run's -1 result. When it finds -1, it
 * sets the NUM error code and the error flag and leaves the value on the stack.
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

/**
 * 功能： 根据时、分、秒，返回timestamp
 * 时、分、秒需在0到32767之间，否则返回#NUM错误。
 */

@FunctionName("time")
public class EXCEL_TIME extends Function3Arg {

    private static final int MILLIS_PER_HOUR = 60 * 60 * 1000;
    private static final int MILLIS_PER_MINUTE = 60 * 1000;
    private static final int MILLIS_PER_SECOND = 1000;
    private static final int MAX = Short.MAX_VALUE;

    /**
     * Each argument is cast to int so the compiled values match run's (int, int, int) signature.
     */
    public EXCEL_TIME(RowExpression... arguments) {
        super(arguments);
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        arguments[2] = RowExpressions.castInt(arguments[2]);
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP;
    }

    /**
     * -1 is the only error signal generateCall checks for. Overflow carries upward and hours wrap
     * at 24. For (25, 70, 130): 130 s gives 2 min 10 s, 72 min gives 1 h 12 min, and 26 h wraps to
     * 2, so the result is 02:12:10. The base is DateFunctionHelper.truncDay of the current clock,
     * so the same inputs give different values on different days.
     */
    @UsedByGeneratedCode
    public static long run(int hour, int minutes, int seconds) {
        if (hour < 0 || hour > MAX || minutes < 0 || minutes > MAX || seconds < 0 || seconds > MAX) {
            return -1L;
        }
        int m = seconds / 60;
        minutes += m;
        seconds = seconds % 60;
        m = minutes / 60;
        hour += m;
        minutes %= 60;
        // After the modulo steps each product fits in an int, at most 23 * 3,600,000 = 82,800,000
        // ms, before it is added to the long day start.
        hour %= 24;
        return DateFunctionHelper.truncDay(System.currentTimeMillis()) + hour * MILLIS_PER_HOUR + minutes * MILLIS_PER_MINUTE + seconds * MILLIS_PER_SECOND;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endNode = new LabelNode();
        // dup keeps run's result on the stack while LCMP consumes the copy against -1. IFNE jumps
        // to the end for any other value; otherwise the error code and flag are set and the -1
        // stays as the value.
        return new OutlierBytecodeBlock(context, rowExpressionCompiler)
                .registerParameters(this.arguments)
                .returnType(this.returnType).setEnd(endNode)
                .defaultLoad(0).defaultLoad(1, 2).defaultLoad(2, 3)
                .invokeStatic(EXCEL_TIME.class, "run", long.class, int.class, int.class, int.class)
                .dup(long.class).push(-1L)
                .append(OpCode.LCMP).append(new JumpInstruction(OpCode.IFNE, endNode))
                .append(context.getErrorCode().set(BytecodeExpressions.constantInt(ErrorValueType.NUM.getCode())))
                .append(context.getWasErr().set(BytecodeExpressions.constantTrue()))
                .visitEnd();
    }
}
