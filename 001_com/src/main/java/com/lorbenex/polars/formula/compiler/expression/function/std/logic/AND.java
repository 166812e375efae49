/*
 * Compiles the AND formula call over one or more Bool arguments with three-valued logic. Type
 * checking records whether any argument is nullable, and defineReturnType reads that flag, so
 * checkArgType must run before it. The generated code evaluates arguments left to right and jumps
 * out at the first non-null false. It tracks whether a null has been seen in a temporary boolean,
 * which decides between true and null when no false appears.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

@StandardFunction(StdFunction.AND)
public class AND extends CallFunction {
    /**
     * Set during checkArgType once any argument type is nullable. In the shown code it only ever
     * turns from false to true.
     */
    private boolean isNullable = false;

    public AND(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length >= 1,
                wrongArgSizeMessage(arguments.length, "more than zero"));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()),
                    wrongArgTypeMessage(i, arguments[i].getType(), "Bool"));
            isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    /**
     * 1. 查找 false
     * 1.1 如果找到, return false
     * 2. 查找 null
     * 2.1 如果有null, return null
     * 3. return true
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Records whether any argument evaluated so far was null. When no false is found, this
        // flag, not the value on the stack, decides whether the result is null.
        Variable lastIsNull = context.getScope().createTempVariable(boolean.class);
        BytecodeNode wasNull = context.getWasNull();
        LabelNode falseEnd = new LabelNode();
        LabelNode allEnd = new LabelNode();
        BytecodeBlock ret = new BytecodeBlock();
        for (int i = 0, size = arguments.length; i < size; i++) {
            BytecodeNode arg = rowExpressionCompiler.compile(arguments[i], context);
            // First argument: a null leaves its placeholder on the stack and sets lastIsNull. A
            // false is consumed by ifFalseGoto and jumps to falseEnd. A true is consumed too, so
            // true is pushed again and lastIsNull cleared.
            if (i == 0) {
                ret.append(arg).append(
                        new IfStatement()
                                .condition(wasNull)
                                .ifTrue(new BytecodeBlock().append(lastIsNull.set(BytecodeExpressions.constantTrue())))
                                .ifFalse(new BytecodeBlock()
                                        .ifFalseGoto(falseEnd)
                                        .push(true)
                                        .append(lastIsNull.set(BytecodeExpressions.constantFalse()))
                                ));
            } else {
                // Each later argument first pops the boolean left by the previous step, keeping
                // exactly one boolean on the stack between arguments. If a null was already seen,
                // a non-null false still jumps to falseEnd, a non-null true pushes a false
                // placeholder and keeps lastIsNull, and a null keeps its placeholder. Example
                // AND(true, null, false): true clears lastIsNull, null sets it, and false jumps
                // out, so the result is false.
                ret.pop(boolean.class)
                        .append(arg)
                        .append(
                                new IfStatement()
                                        .condition(lastIsNull)
                                        .ifTrue(new BytecodeBlock()
                                                .append(
                                                        new IfStatement()
                                                                .condition(wasNull)
                                                                .ifFalse(
                                                                        new BytecodeBlock()
                                                                                .ifFalseGoto(falseEnd)
                                                                                .pushJavaDefault(boolean.class)
                                                                                .append(lastIsNull.set(BytecodeExpressions.constantTrue()))
                                                                )
                                                ))
                                        .ifFalse(new BytecodeBlock()
                                                .append(
                                                        new IfStatement()
                                                                .condition(wasNull)
                                                                .ifTrue(new BytecodeBlock().append(lastIsNull.set(BytecodeExpressions.constantTrue())))
                                                                .ifFalse(new BytecodeBlock().ifFalseGoto(falseEnd).push(true)))
                                        ));

            }
        }
        // no false found: the result is null if any argument was null
        ret.append(context.getWasNull().set(lastIsNull));
        // The jump to falseEnd has consumed the tested value and the earlier slot was popped, so
        // false is pushed fresh and the null flag cleared, since a false decides the result even
        // after nulls; AND(true, null) instead ends above with the null flag set.
        ret.gotoLabel(allEnd)
                .visitLabel(falseEnd)
                .push(false)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .visitLabel(allEnd);
        return ret;
    }
}
