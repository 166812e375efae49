/*
 * Compiles the formula's binary "/" into bytecode that divides two operands as doubles. The
 * constructor casts both arguments to double and stores doubleDivide in divFunction, which
 * generateCall applies after emitting the right operand. A null operand is replaced by 0.0 with
 * wasNull cleared. Only a NaN quotient becomes a null result, signalled by a 0.0 value with
 * wasNull set. For example, 0/0 gives null, while 1/0 stays Infinity.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.function.Function;

@FunctionName(value = "@divide", isStatic = true)
public class DivideFunction extends BuiltinFunction {

    /**
     * Holds the code generator for the division step, bound once in the constructor and applied
     * per call of generateCall with the current context.
     */
    private final Function<CompilerContext, BytecodeNode> divFunction;

    /**
     * Requires exactly two arguments; both are cast to double so that DDIV can be used whatever
     * the input types.
     */
    public DivideFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);

        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        divFunction = this::doubleDivide;
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("/", arguments[0], arguments[1]);
    }

    /**
     * A null right operand becomes 0.0, so 6/null computes 6.0/0.0 = Infinity, which is kept
     * because it is not NaN. null/null becomes 0.0/0.0 = NaN, which is turned into null.
     */
    private BytecodeNode doubleDivide(CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        // The quotient is duplicated so isNaN can consume one copy. If it is not NaN, the jump to
        // endLabel leaves the other copy as the result. Otherwise that copy is popped and replaced
        // by the double default 0.0, and wasNull is set to true.
        return new BytecodeBlock()
                .setDescription("两个double相除")
                .append(
                        new IfStatement().condition(context.getWasNull()).ifTrue(
                                new BytecodeBlock().setDescription("右值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[1].getPrimitiveType())
                                        .push((double) 0)
                        )
                )
                .append(
                        new BytecodeBlock().append(OpCode.DDIV)
                )
                .dup(double.class)
                // 结果为NaN时置为空值
                .invokeStatic(Double.class, "isNaN", boolean.class, double.class)
                .ifFalseGoto(endLabel)
                .pop(double.class)
                .pushJavaDefault(double.class)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);

    }


    /**
     * Emits left, its null substitution, then right and the division step, so the stack holds
     * [left, right] in that order when DDIV runs.
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("除法 " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left);
        // Resetting wasNull here matters because the right operand's null check reads the same
        // flag.
        ret.append(
                new IfStatement()
                        .condition(
                                context.getWasNull()
                        )
                        .ifTrue(
                                new BytecodeBlock().setDescription("左值为空的处理")
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .pop(arguments[0].getPrimitiveType())
                                        .push((double) 0)
                        )
        )
                .append(
                        new BytecodeBlock()
                                .append(right)
                                .append(divFunction.apply(context))
                );

        return ret;
    }
}
