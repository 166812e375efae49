/*
 * Compiles the WEEKDAY formula call: it requires one DateTime argument and declares a nullable int
 * result. The emitted bytecode passes the argument's long value to WeekFunctionHelper.getDayOfWeek
 * and reduces the returned int modulo 7. A null argument yields 0, and the null flag set by the
 * argument stays set.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.utils.WeekFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;

/**
 * 日期转成整型，返回星期几
 *
 * @call WEEKDAY(long time)
 * @return 时间戳对应的星期几（对7取余）
 */
@StandardFunction(StdFunction.WEEKDAY)
public class WEEKDAY extends CallFunction {
    public WEEKDAY(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1,
                wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isDateTime(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullable whatever the argument type, unlike SingleParameterDateFunction, which follows
        // the argument's nullability.
        returnType = DataTypes.NULLABLE_INT;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode time = rowExpressionCompiler.compile(arguments[0], context);
        // The null branch pops the placeholder by the argument's primitive type and pushes int 0,
        // so both branches leave one int. In the other branch, IREM takes the helper result modulo
        // 7: a result of 7 becomes 0, and 0 to 6 are unchanged, e.g. 3 stays 3.
        return new BytecodeBlock()
                .append(time)
                .append(
                        new IfStatement()
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(int.class))
                                .ifFalse(new BytecodeBlock()
                                        .invokeStatic(WeekFunctionHelper.class, "getDayOfWeek", int.class, long.class)
                                        .push(7)
                                        .append(OpCode.IREM))
                );
    }
}
