/*
 * Compiles the two-argument round formula call into bytecode that rounds a double to a given
 * number of decimal places. The constructor casts the value to double and the place count to int.
 * The generated code evaluates both, gives a null result if either is null, and otherwise calls
 * the static run method to do the arithmetic.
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

/**
 * @Description: 四舍五入
 */
@FunctionName("round")
public class ROUND extends CallFunction {
    /**
     * Requires exactly two arguments and rewrites them in place, so later compilation sees the
     * cast expressions; the result is a nullable double.
     */
    public ROUND(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    public static double run(double num, int decimals) {
        // NaN and infinities are returned unchanged before any scaling, because Math.round would
        // turn NaN into 0.
        if (Double.isNaN(num) || Double.isInfinite(num)) {
            return num;
        }
        // A negative decimals count scales down instead: run(1250.0, -2) gives factor 0.01, 12.5
        // rounds to 13, and 13 / 0.01 yields 1300.0.
        double factor = Math.pow(10.0, decimals);
        // Math.round rounds halves upward, so negatives are mirrored to round halves away from
        // zero: -2.5 with 0 decimals gives -3.0, not -2.0.
        // Values too large for a long are already whole at this scale, so they pass through.
        if (Math.abs(num * factor) >= Long.MAX_VALUE) {
            return num;
        }
        if (num < 0.0) {
            return -(Math.round(-num * factor) / factor);
        }
        return Math.round(num * factor) / factor;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operand nodes are built here, but the second is only emitted on the path where the
        // first was not null, so it is evaluated only then.
        BytecodeNode number = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode power = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();

        // Every path leaves exactly one double on the stack. When the first operand is null its
        // value is swapped for 0.0; when the second is null, both values are popped, top one
        // first, before 0.0 is pushed. wasNull stays true on those paths, so the 0.0 reads as
        // null.
        return new BytecodeBlock()
                .append(number)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class))
                        .ifFalse(
                                new BytecodeBlock()
                                        .append(power)
                                        .append(new IfStatement().condition(wasNull)
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(arguments[1].getPrimitiveType())
                                                        .pop(arguments[0].getPrimitiveType())
                                                        .pushJavaDefault(double.class))
                                                .ifFalse(new BytecodeBlock()
                                                        .invokeStatic(ROUND.class, "run", double.class,
                                                                double.class, int.class)))));

    }
}
