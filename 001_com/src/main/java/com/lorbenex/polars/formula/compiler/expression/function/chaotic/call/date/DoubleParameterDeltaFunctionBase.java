/*
 * Base for two-argument formula functions that shift a date by an integer amount. The constructor
 * requires exactly two arguments, casts the first to a date and the second to int, and declares a
 * DATE result. Generated code evaluates both arguments, replaces nulls with defaults, and calls a
 * static run(long, int) returning long. The concrete subclass must declare run, because the call
 * is resolved by name on the runtime class.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

public abstract class DoubleParameterDeltaFunctionBase extends CallFunction {
    /**
     * This is 86,400,000 milliseconds; the product fits in int before it is widened to long.
     */
    protected static final long MILLIS_PER_DAY = 24 * 60 * 60 * 1000;

    protected DoubleParameterDeltaFunctionBase(RowExpression[] arguments) {
        super(arguments);
        // A wrong argument count fails while the expression is built, before any bytecode is
        // generated.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDate(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        this.returnType = DataTypes.DATE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both arguments are compiled first, but their bytecode is appended in order with a null
        // check right after each one, so every check tests the flag of the value just pushed.
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode delta = rowExpressionCompiler.compile(arguments[1], context);
        // A null date becomes the time of evaluation. A null delta becomes 0, so the date is
        // returned unshifted and the result is never null.
        return new BytecodeBlock().append(date)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .invokeStatic(System.class, "currentTimeMillis", long.class)))
                .append(delta)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getClass())
                                .push(0)))
                .invokeStatic(this.getClass(), "run", long.class, long.class, int.class);
    }
}
