/*
 * Compiles an is-null test. It evaluates its single argument, then replaces that value on the
 * stack with true when the evaluation set the wasNull flag and false when it did not. The flag is
 * cleared in the null case, so the result is never null. The override hooks require exactly one
 * argument and declare a boolean result.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@StandardFunction(StdFunction.ISNULL)
public class ISNULL extends CallFunction {
    public ISNULL(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any other count fails with the shared wrong-size message, giving 1 as the expected
        // count.
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Always boolean, whatever the argument's type.
        returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The argument's value is on the stack even when it is null, so it is popped by its
        // primitive type before the boolean is pushed. Clearing wasNull in the null branch makes
        // the consumer see a real true; in the other branch the flag is already false.
        return new BytecodeBlock()
                .append(rowExpressionCompiler.compile(arguments[0], context))
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .push(true)
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        )
                        .ifFalse(
                                new BytecodeBlock().
                                        pop(arguments[0].getPrimitiveType())
                                        .push(false)
                        )
                );

    }
}
