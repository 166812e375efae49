/*
 * Compiles randbetween into bytecode that yields a random long between the floors of two numeric
 * arguments. The constructor rejects non-numeric arguments and casts both to double. generateCall
 * evaluates them with null checks and passes both to the static run method, which draws from
 * ThreadLocalRandom.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.concurrent.ThreadLocalRandom;

@FunctionName("randbetween")
public class RANDBETWEEN  extends CallFunction {
    public RANDBETWEEN(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        // The type check runs at construction, so a non-numeric argument fails with
        // UnsupportedOperationException before any bytecode exists.
        if (!DataTypes.isNumber(arguments[0].getType()) || !DataTypes.isNumber(arguments[1].getType())) {
            throw new UnsupportedOperationException("RANDBETWEEN 参数应该为数值类型");
        } else {
            arguments[0] = RowExpressions.castDouble(arguments[0]);
            arguments[1] = RowExpressions.castDouble(arguments[1]);
            this.returnType = DataTypes.NULLABLE_LONG;
        }
    }

    /**
     * Draws from floor(lower)+1 through floor(upper) inclusive, in either argument order, because
     * nextLong excludes its bound and both bounds are shifted by one. Examples: run(1, 5) gives 2
     * to 5, run(5.9, 2.1) floors to 5 and 2 and gives 3 to 5, and run(3.2, 3.8) returns 3.
     */
    public static long run(double v1, double v2) {
        long floorV1 = (long)Math.floor(v1);
        long floorV2 = (long)Math.floor(v2);
        if (floorV1 < floorV2) {
            return ThreadLocalRandom.current().nextLong(floorV1 + 1L, floorV2 + 1L);
        } else {
            return floorV1 == floorV2 ? floorV1 : ThreadLocalRandom.current().nextLong(floorV2 + 1L, floorV1 + 1L);
        }
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode v1 = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode v2 = rowExpressionCompiler.compile(this.arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();
        // The second argument's code runs only when the first was not null. On either null the
        // pushed values are popped, 0L is pushed and wasNull stays set, so the result is null.
        return (new BytecodeBlock()).append(v1).append(new IfStatement().condition(wasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[0].getPrimitiveType()).pushJavaDefault(Long.TYPE)).ifFalse((new BytecodeBlock()).append(v2).append(new IfStatement().condition(wasNull).ifTrue((new BytecodeBlock()).pop(this.arguments[1].getPrimitiveType()).pop(this.arguments[0].getPrimitiveType()).pushJavaDefault(Long.TYPE)).ifFalse(new BytecodeBlock().invokeStatic(RANDBETWEEN.class, "run", Long.TYPE, Double.TYPE, Double.TYPE)))));
    }

    public boolean foldable() {
        return false;
    }

    @Override
    public boolean isIdempotent() {
        return false;
    }
}
