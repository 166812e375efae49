/*
 * Compiles the one-argument formula function fact into bytecode that reads n! from a fixed table
 * of longs. The constructor coerces the argument to int and declares a nullable long result.
 * generateCall emits the argument's code and then branches on the context's null flag; the
 * non-null side bounds the value and indexes the table.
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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.OpCode.IF_ICMPGE;
import static io.airlift.bytecode.OpCode.IF_ICMPGT;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.getStatic;

@FunctionName("fact")
public class FACT extends CallFunction {
    /**
     * Entry n holds n! for n from 0 to 20, so fact(5) reads entry 5 and gives 120; 21! is larger
     * than Long.MAX_VALUE, so the table stops at 20. Generated code loads the array through
     * getStatic on this class by the name factResult, so it must stay public and static under that
     * name.
     */
    public static final long[] factResult = new long[]{1, 1, 2, 6, 24, 120, 720, 5040, 40320, 362880, 3628800, 39916800, 479001600, 6227020800L, 87178291200L, 1307674368000L, 20922789888000L, 355687428096000L, 6402373705728000L, 121645100408832000L, 2432902008176640000L};

    public FACT(RowExpression[] arguments) {
        super(arguments);
        // Any other arity fails while the expression is being built, before any bytecode exists.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // The emitted comparisons and the array index use int instructions, so a non-int argument
        // is wrapped in an int cast in place in the arguments array.
        if (!DataTypes.isInt(arguments[0].getType())) {
            arguments[0] = RowExpressions.castInt(arguments[0]);
        }
        returnType = DataTypes.NULLABLE_LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FACT " + arguments[0].getType().getName())
                .append(child);

        // noMatch is the jump target for values above 20, compare0End is where negative values
        // rejoin after being replaced, and end is the exit shared by the table read and the null
        // result.
        LabelNode noMatch = new LabelNode();
        LabelNode compare0End = new LabelNode();
        LabelNode end = new LabelNode();
        // Holds the bounded value for use as the array index, because the stack copy is consumed
        // by the comparison with 20.
        Variable index = context.getScope().createTempVariable(int.class);

        // negative inputs are clamped to 0; inputs above 20 do not fit in a long and yield null
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("FACT 参数值为空")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0L))
                .ifFalse(new BytecodeBlock()
                        .dup(int.class)
                        .push(0)
                        .append(new JumpInstruction(IF_ICMPGE, compare0End))
                        .pop(int.class)
                        .push(0)
                        .visitLabel(compare0End)
                        .dup(int.class)
                        .putVariable(index)
                        .push(20)
                        .append(new JumpInstruction(IF_ICMPGT, noMatch))
                        .append(getStatic(getClass(), "factResult").getElement(index))
                        .gotoLabel(end)
                        .append(noMatch)
                        .append(new BytecodeBlock()
                                .append(context.getWasNull().set(constantTrue()))
                                .pushJavaDefault(long.class))
                        .append(end))
        );
        // Every path leaves one long on the stack. Traced: -3 reads entry 0 and gives 1, 7 gives
        // 5040, and 25 sets the flag and pushes 0L. A null argument is popped and 0L is pushed
        // with the flag cleared, so it comes out as 0 rather than null.
        return ret;
    }
}
