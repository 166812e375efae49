/*
 * Compiles a two-argument mod into bytecode that divides the absolute value of the first argument
 * by the second and yields the remainder as a double carrying the divisor's sign. The constructor
 * casts both arguments to int. generateCall inlines the whole computation with jump labels and
 * clears wasNull on every path, so the result is never null. A null first argument counts as 0. A
 * null or zero second argument yields positive infinity.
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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("mod")
public class MOD extends CallFunction {

    public MOD(RowExpression[] arguments) {
        super(arguments);
        // Exactly two arguments are required. The return type is the non-nullable DOUBLE because
        // each generated path ends with wasNull false.
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        this.returnType = DataTypes.DOUBLE;
        arguments[0] = RowExpressions.castInt(arguments[0]);
        arguments[1] = RowExpressions.castInt(arguments[1]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(this.arguments[1], context);
        // noMatch starts the nonzero-divisor path and endLabel is the common exit. Both sit inside
        // the right operand's false branch, so the zero-divisor goto stays within that block.
        LabelNode noMatch = new LabelNode();
        LabelNode endLabel = new LabelNode();
        // greatThan0 lets a positive left value skip INEG, so zero and negative values are
        // negated. rightGreatThan0 lets a positive divisor skip the DNEG.
        LabelNode greatThan0 = new LabelNode();
        LabelNode rightGreatThan0 = new LabelNode();
        // The same flag is tested after each operand. The left null branch clears it, so a null
        // right operand is still detected on its own.
        BytecodeNode wasNull = context.getWasNull();
        // Trace mod(-7, 3): -7 is not above 0, so INEG gives 7, and IREM by 3 gives 1, then 1.0.
        // For mod(7, -3), 7 IREM -3 is 1 because the Java remainder follows the dividend, then
        // DNEG gives -1.0, and mod(6, -3) gives -0.0. For mod(5, 0), both ints are popped and
        // +Infinity is pushed. mod(null, 3) puts 0 in place of the left value and yields 0.0.
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("MOD " + this.arguments[0].getType().getName() + " " + this.arguments[1].getType().getName())
                    .append(left)
                    .append(new IfStatement().condition(wasNull).ifTrue(
                            new BytecodeBlock()
                                    .setDescription("左值为空的处理")
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                    .pop(this.arguments[0].getPrimitiveType())
                                    .push(0)
                    ).ifFalse(new BytecodeBlock()
                            // take the absolute value of the left operand
                            .dup(int.class)
                            .push(0)
                            .append(new JumpInstruction(OpCode.IF_ICMPGT, greatThan0))
                            .append(OpCode.INEG)
                            .visitLabel(greatThan0)
                    ))
                    .append(right)
                    .append(new IfStatement().condition(wasNull).ifTrue(
                            new BytecodeBlock()
                                    .setDescription("右值为空")
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                    .pop(this.arguments[1].getPrimitiveType())
                                    .pop(this.arguments[0].getPrimitiveType())
                                    .push(Double.POSITIVE_INFINITY)
                    ).ifFalse(new BytecodeBlock()
                            // a zero divisor yields positive infinity
                            .dup(int.class)
                                .push(0)
                            .append(new JumpInstruction(OpCode.IF_ICMPNE, noMatch))
                            .pop(this.arguments[1].getPrimitiveType())
                                .pop(this.arguments[0].getPrimitiveType())
                            .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                            .push(Double.POSITIVE_INFINITY)
                            .gotoLabel(endLabel)
                            .visitLabel(noMatch)
                                // the result takes the sign of the divisor
                                .dup(int.class)
                                .push(0)
                                .append(new JumpInstruction(OpCode.IF_ICMPGT, rightGreatThan0))
                                .append(OpCode.IREM)
                            .append(OpCode.I2D)
                            .append(OpCode.DNEG)
                            .gotoLabel(endLabel)
                                .visitLabel(rightGreatThan0)
                            .append(OpCode.IREM)
                            .append(OpCode.I2D)
                            .visitLabel(endLabel)
                    ));

        return ret;
    }
}
