/*
 * Compiles a factorial formula function that reads the answer from a precomputed table instead of
 * multiplying at run time. The constructor casts any non-int argument to int, and the checks
 * require one numeric argument. The result is a nullable long. generateCall emits the argument,
 * then a range test that either indexes the table or marks the result null.
 */
package com.lorbenex.polars.bi.formula.spider.math;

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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spiderfact",isStatic = true)
public class SpiderFact extends CallFunction {

    /**
     * Entry n holds n! for n from 0 to 20. 20! is the largest factorial that fits in a long, which
     * is why generateCall tests against 20.
     */
    public static final long[] factResult = new long[]{
            1,
            1,
            2,
            6,
            24,
            120,
            720,
            5040,
            40320,
            362880,
            3628800,
            39916800,
            479001600,
            6227020800L,
            87178291200L,
            1307674368000L,
            20922789888000L,
            355687428096000L,
            6402373705728000L,
            121645100408832000L,
            2432902008176640000L
    };

    public SpiderFact(RowExpression... arguments) {
        super(arguments);
        if (!DataTypes.isInt(arguments[0].getType())) {
            // Replacing the argument here lets the generated code compare and index with int
            // instructions.
            arguments[0] = RowExpressions.castInt(arguments[0]);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isNumber(arguments[0].getType()),
                wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("FACT " + arguments[0].getType().getName())
                .append(child);
        LabelNode noMatch = new LabelNode();
        LabelNode compare0End= new LabelNode();
        LabelNode end = new LabelNode();
        // The argument is stored here because the comparison against 20 consumes the stack copy,
        // yet the table lookup still needs the value as an index.
        Variable index = context.getScope().createTempVariable(int.class);
        // A null argument yields 0 and clears wasNull, so the result is not null. Otherwise a
        // value below 0 is popped and sent to noMatch. A value above 20 reaches noMatch with the
        // stack already empty. At noMatch, wasNull is set and 0L is pushed. For example, 5 passes
        // both tests and loads factResult[5] = 120, while 21 and -1 return null.
        ret.append(
                new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .setDescription("FACT 参数值为空")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .push(0L))
                        .ifFalse(
                                new BytecodeBlock()
                                        .dup(int.class)
                                        .push(0)
                                        .append(new JumpInstruction(OpCode.IF_ICMPGE,compare0End))
                                        .pop(int.class)
                                        .gotoLabel(noMatch)
                                        .visitLabel(compare0End)
                                        .dup(int.class)
                                        .putVariable(index)
                                        .push(20)
                                        .append(new JumpInstruction(OpCode.IF_ICMPGT, noMatch))
                                        .append(BytecodeExpressions.getStatic(getClass(), "factResult").getElement(index))
                                        .gotoLabel(end)
                                        .append(noMatch)
                                        .append(new BytecodeBlock()
                                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                                .pushJavaDefault(long.class))
                                        .append(end)));

        return ret;
    }

}
