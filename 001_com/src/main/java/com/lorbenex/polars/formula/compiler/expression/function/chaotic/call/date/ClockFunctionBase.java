/*
 * Shared base for one-argument date functions that return an int computed from a date. The
 * constructor casts the argument to a date. generateCall compiles it, replaces a null with the
 * current time, and passes the long to the DateFunctionHelper method whose name the subclass
 * supplies.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.Date;

/**
 * 获取日期的几点钟 实现复用
 */
@Deprecated
public abstract class ClockFunctionBase extends CallFunction {

    static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;
    long START_MILLIS = new Date(-2208988800000L).getTime();//1900-01-01T00:00:00Z

     /**
      * Accepts exactly one argument; the date cast makes its compiled code leave a long on the
      * stack, which the null branch pops.
      */
     ClockFunctionBase(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        returnType = DataTypes.INT;
    }

    abstract int getNowClock();

    /**
     * Must name a static DateFunctionHelper method that takes a long and returns an int, since
     * generateCall invokes it with that signature.
     */
    abstract String getMethodName();

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        //将options params放进栈
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        // The replacement time is read while the code is generated, so every null row uses that
        // same moment. The flag is cleared so the int result is not reported as null.
        return new BytecodeBlock().append(date)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(long.class)
                                .push(System.currentTimeMillis())))
                .invokeStatic(DateFunctionHelper.class, getMethodName(), int.class, long.class);

    }
}
