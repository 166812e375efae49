/*
 * Base for two-argument functions that take a timestamp and an int and return a timestamp produced
 * by a subclass's static long run(long, int), found through getClass(). The constructor validates
 * the count and casts the arguments to timestamp and int. generateCall compiles both arguments and
 * patches missing values before the call: a null timestamp becomes the current system time and a
 * null int becomes 0. Each patch clears the shared wasNull flag, so the call proceeds with
 * concrete values instead of propagating null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

public abstract class DoubleParameterDeltaFunctionBase extends AbstractBuiltinFunction {
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 is computed in int arithmetic and stays well below
     * Integer.MAX_VALUE, so the value widened to long is exact.
     */
    final static long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    DoubleParameterDeltaFunctionBase(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        // The first argument is coerced to a timestamp and the second to an int, so the stack
        // holds a long and then an int when run is invoked.
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        this.returnType = returnType(HiDataTypes.ERRABLE_NULLABLE_TIMESTAMP, DataTypes.TIMESTAMP);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        BytecodeNode timestampArg = rowExpressionCompiler.compile(arguments[0], compilerContext);
        BytecodeNode intArg = rowExpressionCompiler.compile(arguments[1], compilerContext);
        // The flag is checked right after each argument is compiled and reset when it was set, so
        // a null timestamp does not make the int check fire as well.
        GlobalVariable wasNull = compilerContext.getWasNull();
        // When the timestamp is null, its long is dropped and System.currentTimeMillis() is pushed
        // in its place, so a null date means now. When the int is null, 0 is pushed, so run
        // receives 0 as its offset argument.
        return new BytecodeBlock()                                //STACK:
                .append(timestampArg)                            //[timestamp]
                .append(new IfStatement()
                        .condition(compilerContext.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(long.class)
                                .append(wasNull.set(BytecodeExpressions.constantBoolean(false)))
                                .invokeStatic(System.class, "currentTimeMillis", long.class)
                        )
                )                                                 //[timestamp]
                .append(intArg)                                  //[timestamp], [int]
                .append(new IfStatement()
                        .condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .append(wasNull.set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getClass())
                                .push(0)
                        )
                )                                                 //[timestamp], [int]
                .invokeStatic(getClass(), "run", long.class, long.class, int.class); //[timestamp]
    }
}
