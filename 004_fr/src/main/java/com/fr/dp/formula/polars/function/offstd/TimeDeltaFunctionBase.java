/*
 * Shared base of the fdl_*delta functions. The constructor fixes the argument and return types.
 * generateCall emits bytecode that evaluates both arguments, substitutes values for nulls, and
 * invokes a static run(long, int) resolved by name on the runtime subclass. Each subclass
 * therefore has to declare a public static long run(long, int).
 */
package com.fr.dp.formula.polars.function.offstd;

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

public abstract class TimeDeltaFunctionBase extends CallFunction {
    static final long MILLIS_PER_DAY = 86400000L;

    TimeDeltaFunctionBase(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2,
                "expect 2 parameters but found "+ arguments.length);
        // Because of these casts, run always receives a timestamp as long and an int, whatever
        // types the formula passed.
        arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        returnType = DataTypes.TIMESTAMP;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // If the date evaluates to null, its placeholder long is popped, the null flag is cleared,
        // and the current time is pushed instead. That time is read once, by
        // System.currentTimeMillis() while this bytecode is generated, not once per row.
        BytecodeNode date = rowExpressionCompiler.compile(arguments[0], context);
        // A null delta likewise clears the flag and is replaced by 0, so run then returns the date
        // unchanged.
        BytecodeNode delta = rowExpressionCompiler.compile(arguments[1], context);
        return new BytecodeBlock()
                .append(date)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(long.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(System.currentTimeMillis()))
                )
                .append(delta)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[1].getClass())
                                .push(0))
                )
                .invokeStatic(this.getClass(), "run", long.class, long.class, int.class);
    }
}
