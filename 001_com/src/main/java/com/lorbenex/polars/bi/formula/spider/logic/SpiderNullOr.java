/*
 * Registers spiderornull, an OR over one or more bool arguments that counts null as true and
 * returns non-null BOOL. generateCall chains one compiled argument and one getBlock check per
 * argument. Every check jumps to a shared true label, which stops evaluation.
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
 * @description: 逻辑或运算中 null 参数按 true 处理，结果不返回 null
 */
@FunctionName(value = "spiderornull",isStatic = true)
public class SpiderNullOr extends CallFunction {

    public SpiderNullOr(RowExpression... arguments) {
        super(arguments);
    }

    /**
     * A null value is popped and jumps to trueEnd with the null flag still set. A true value is
     * consumed by ifTrueGoto and jumps there too. A false one is replaced by a pushed false
     * placeholder.
     */
    private static BytecodeNode getBlock(BytecodeNode wasNull, LabelNode trueEnd) {
        return new IfStatement().condition(wasNull).ifTrue(new BytecodeBlock().pop(boolean.class).gotoLabel(trueEnd))
                .ifFalse(new BytecodeBlock().ifTrueGoto(trueEnd).push(false));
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

    // 任一参数为null或true则结果为true，否则结果为false
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode trueEnd = new LabelNode();
        LabelNode allEnd = new LabelNode();
        BytecodeBlock ret = new BytecodeBlock();
        BytecodeNode wasNull = context.getWasNull();
        int size = arguments.length;
        for (int i = 0; i < size; i++) {
            BytecodeNode arg = rowExpressionCompiler.compile(arguments[i], context);
            if (i == 0) {
                ret.append(arg).append(getBlock(wasNull, trueEnd));
            } else {
                // Pops the previous placeholder before the next argument runs.
                ret.pop(boolean.class).append(arg).append(getBlock(wasNull, trueEnd));
            }
        }
        // Falling through means every argument was false and non-null, so the last placeholder is
        // the result. trueEnd clears the flag that a null argument may have left. Example: (false,
        // null, x) gives true without evaluating x.
        ret.gotoLabel(allEnd).visitLabel(trueEnd).push(true).append(context.getWasNull().set(BytecodeExpressions.constantFalse())).visitLabel(allEnd);
        return ret;
    }
}
