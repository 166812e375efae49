/*
 * Compiles FACT for one numeric argument into a lookup in a static table of factorials, returning
 * a nullable long. The constructor turns any non-int argument into an int expression with castInt,
 * so the generated code can compare and index with int instructions. generateCall clamps the value
 * at zero, reads the table for 0 through 20, and reports null for larger values or a null
 * argument.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantTrue;
import static io.airlift.bytecode.expression.BytecodeExpressions.getStatic;

@StandardFunction(StdFunction.FACT)
public class FACT extends CallFunction {
    /**
     * Entry n holds n factorial, from 0! = 1 up to 20!; 21 factorial does not fit in a long, so
     * the table ends at index 20, matching the check against 20. The generated code looks this
     * field up by name through getStatic, so renaming it breaks that code.
     */
    public final static long[] factResult = new long[]{1, 1, 2, 6, 24, 120, 720, 5040, 40320,
            362880, 3628800, 39916800, 479001600, 6227020800L, 87178291200L, 1307674368000L,
            20922789888000L, 355687428096000L, 6402373705728000L, 121645100408832000L, 2432902008176640000L};

    public FACT(RowExpression... arguments) {
        super(arguments);
        // Only an int passes straight through; long, float or double arguments are wrapped with
        // castInt.
        if (!DataTypes.isInt(arguments[0].getType())) {
            arguments[0] = RowExpressions.castInt(arguments[0]);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1,
                this.wrongArgSizeMessage(arguments.length, new int[]{1}));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        Preconditions.checkArgument(DataTypes.isNumber(arguments[0].getType()),
                this.wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Always nullable, since values above 20 produce null even from a non-null argument.
        this.returnType = DataTypes.NULLABLE_LONG;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(this.arguments[0], context);
        // The argument's code runs first, leaving an int and the wasNull flag for the branch
        // below.
        BytecodeBlock ret = new BytecodeBlock().setDescription("FACT " + this.arguments[0].getType().getName()).append(child);
        LabelNode noMatch = new LabelNode();
        LabelNode compare0End = new LabelNode();
        LabelNode end = new LabelNode();
        // Holds the clamped value for the array read; the dup before putVariable keeps a copy on
        // the stack for the comparison with 20.
        Variable index = context.getScope().createTempVariable(int.class);
        // A null argument keeps wasNull set and pushes 0, so the result is null. Negatives
        // are clamped to 0, so FACT(-3) = factResult[0] = 1. Values up to 20 read the table, e.g.
        // FACT(5) = 120. Values above 20 set wasNull and push 0, so FACT(21) is null. Each IF_ICMP
        // jump consumes both compared ints, so every path ends with a single long.
        ret.append(new IfStatement().
                condition(context.getWasNull()).
                ifTrue(new BytecodeBlock().
                        setDescription("FACT 参数值为空").
                        append(context.getWasNull().set(constantTrue())).
                        pop(arguments[0].getPrimitiveType()).
                        push(0L)).
                ifFalse(new BytecodeBlock().
                        dup(int.class).
                        push(0).
                        append(new JumpInstruction(OpCode.IF_ICMPGE, compare0End)).
                        pop(int.class).
                        push(0).
                        visitLabel(compare0End).
                        dup(int.class).
                        putVariable(index).
                        push(20).
                        append(new JumpInstruction(OpCode.IF_ICMPGT, noMatch)).
                        append(getStatic(getClass(), "factResult").getElement(index)).
                        gotoLabel(end).
                        append(noMatch).
                        append(new BytecodeBlock().
                                append(context.getWasNull().set(constantTrue())).
                                pushJavaDefault(long.class)).
                        append(end)));
        return ret;
    }
}
