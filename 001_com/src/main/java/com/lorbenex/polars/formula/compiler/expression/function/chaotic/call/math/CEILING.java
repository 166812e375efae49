/*
 * Compiles ceiling into bytecode that casts its argument to double and passes it to calculateCeil,
 * a static helper invoked on this class. A null argument clears wasNull and is replaced by 0.0, so
 * the declared result type is plain DOUBLE.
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("ceiling")
public class CEILING extends CallFunction {

    public CEILING(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("CEILING " + arguments[0].getType().getName())
                .append(child);
        // The helper call is appended after the IfStatement rather than inside a false branch, so
        // it runs on both paths. A null input therefore becomes calculateCeil(0.0), which is 0.0.
        ret.append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("CEILING parameter is null")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .push(0D)))
                .append(new BytecodeBlock()
                        .setDescription("calculate CEILING")
                        .invokeStatic(ParameterizedType.type(getClass()),
                                "calculateCeil",
                                ParameterizedType.type(double.class),
                                ParameterizedType.type(double.class)));
        return ret;

    }

    // Negative non-integer values are rounded away from zero.
    public static double calculateCeil(double num) {
        // Math.ceil rounds toward positive infinity, which for negative inputs is toward zero, so
        // the branch below steps those down by one. Examples: 2.1 gives 3.0; -2.5 gives -2.0, then
        // -3.0; -0.5 gives -0.0, then -1.0.
        double ceil = Math.ceil(num);
        if (num < 0) {
            // A negative input that is already integral, such as -3.0, equals its ceiling and
            // comes back unchanged. NaN fails num < 0 and passes through Math.ceil as NaN.
            if (num == ceil) {
                return ceil;
            }
            ceil --;
        }
        return ceil;
    }
}
