/*
 * Compiles the one-argument sign call into bytecode that maps a value, cast to double, to -1, 0 or
 * 1 as a nullable int. A null input does not stay null: the generated code clears wasNull and
 * yields 0.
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
import io.airlift.bytecode.expression.BytecodeExpressions;

/**
 * @Description: 取符号
 */
@FunctionName("sign")
public class SIGN extends CallFunction {
    public SIGN(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.createNullable(DataTypes.INT);
    }

    /**
     * Zero, including -0.0, gives 0 and positives give 1. Anything else gives -1, which includes
     * NaN, since both comparisons are false for it.
     */
    public static int run(double val) {
        if (val == 0) {
            return 0;
        }
        return val > 0 ? 1 : -1;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode number = rowExpressionCompiler.compile(arguments[0], context);
        // The ifTrue branch resets wasNull before swapping the operand for the int 0, so
        // downstream code sees a real 0 rather than null. The ifFalse branch consumes the double
        // and leaves the int from run.
        return new BytecodeBlock().append(number).
                append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().
                                append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType()).push(0))
                        .ifFalse(new BytecodeBlock().invokeStatic(SIGN.class, "run", int.class, double.class)));

    }
}
