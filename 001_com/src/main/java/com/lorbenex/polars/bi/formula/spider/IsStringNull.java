/*
 * Implements bi_isstringnull, a one-argument function that returns a plain boolean telling whether
 * the value counts as blank. A null value gives true for every argument type. A non-null string
 * gives true only when it equals the empty string, and a non-null double gives true only when it
 * is NaN. Any other non-null value gives false. In every null branch the was-null flag is cleared,
 * so the result itself is never null.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName(value = "bi_isstringnull", isStatic = true)
public class IsStringNull extends CallFunction {
    public IsStringNull(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Plain BOOL rather than nullable matches generateCall, which clears the was-null flag on
        // every null path.
        this.returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The branch is chosen from the argument's static type at generation time, not per row.
        if (DataTypes.isString(arguments[0].getType())) {
            // In the null branch the value is popped by its primitive width, true is pushed, and
            // the flag is cleared. In the non-null branch the argument value is the equals
            // receiver and the empty constant is the parameter. A string holding only a space is
            // not equal to it and gives false.
            return new BytecodeBlock().append(rowExpressionCompiler.compile(arguments[0], context))
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(true)
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                            .ifFalse(new BytecodeBlock().setDescription("文本不空的处理")
                                    .append(rowExpressionCompiler.compile(RowExpressions.constant(""), context))
                                    .invokeVirtual(UTF8String.class, "equals", boolean.class, Object.class)));
        } else if (DataTypes.isDouble(arguments[0].getType())) {
            // Double.isNaN consumes the double already on the stack, so 0.0/0.0 gives true and 0.0
            // gives false.
            return new BytecodeBlock().append(rowExpressionCompiler.compile(arguments[0], context))
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(true)
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                            .ifFalse(new BytecodeBlock().invokeStatic(Double.class, "isNaN", boolean.class, double.class)));
        } else {
            // The non-null value is popped and false pushed, so a non-null number of another type
            // such as int 0 never counts as blank.
            return new BytecodeBlock().append(rowExpressionCompiler.compile(arguments[0], context))
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(true)
                                    .append(context.getWasNull().set(BytecodeExpressions.constantFalse())))
                            .ifFalse(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(false)));
        }
    }
}
