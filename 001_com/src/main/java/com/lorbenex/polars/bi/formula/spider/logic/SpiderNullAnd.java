/*
 * Registers spiderandnull, an AND over one or more bool arguments that counts a null argument as
 * true and always returns non-null BOOL. For each argument, generateCall emits the compiled value
 * followed by the block from getNode. That block either jumps to a shared false label or leaves
 * true on the stack.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @description: 逻辑与运算中 null 参数按 true 处理，结果不返回 null
 */
@FunctionName(value = "spiderandnull",isStatic = true)
public class SpiderNullAnd extends CallFunction {

    public SpiderNullAnd(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length >= 1, wrongArgSizeMessage(arguments.length, "more than zero"));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()),
                    wrongArgTypeMessage(i, arguments[i].getType(), "Bool"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.BOOL;
    }

    /**
     * Consumes the argument's value. A null value is swapped for true, a false one jumps to
     * falseEnd with an empty stack, and a true one is replaced by a pushed true, so each
     * fall-through leaves one true behind.
     */
    private static IfStatement getNode(BytecodeNode wasNull, LabelNode falseEnd) {
        return new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(boolean.class).push(true))
                .ifFalse(new BytecodeBlock()
                        .ifFalseGoto(falseEnd)
                        .push(true));
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode wasNull = context.getWasNull();
        LabelNode falseEnd = new LabelNode();
        LabelNode allEnd = new LabelNode();
        BytecodeBlock ret = new BytecodeBlock();
        int size = arguments.length;
        for (int i = 0; i < size; i++) {
            BytecodeNode arg = rowExpressionCompiler.compile(arguments[i], context);
            if (i == 0) {
                ret.append(arg).append(getNode(wasNull, falseEnd));
            } else {
                // Pops the true left by the previous argument so that the stack holds only the
                // current value.
                ret.pop(boolean.class).append(arg).append(getNode(wasNull, falseEnd));
            }

        }
        // Reached only when no argument was false, and the flag is cleared because the last
        // argument may have been null. Example: (null, true) gives true, while (true, false, x)
        // jumps to falseEnd without evaluating x.
        ret.append(context.getWasNull().set(BytecodeExpressions.constantFalse())).gotoLabel(allEnd).visitLabel(falseEnd).push(false)
                .visitLabel(allEnd);
        return ret;
    }
}
