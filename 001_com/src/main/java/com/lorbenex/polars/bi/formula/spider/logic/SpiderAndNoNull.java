/*
 * Registers spiderandnonull, a two-argument short-circuit logical AND whose bytecode never reads
 * the null flag. Non-bool arguments are cast to nullable bool. checkArgType records whether any
 * argument is nullable, and defineReturnType derives BOOL or NULLABLE_BOOL from that flag.
 * generateCall then jumps on each primitive value in turn.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * and 函数，生成的字节码不对 null 做单独处理
 */
@FunctionName(value = "spiderandnonull", isStatic = true)
public class SpiderAndNoNull extends CallFunction {

    /**
     * Only ever turns from false to true, in checkArgType, and is read by defineReturnType.
     */
    private boolean isNullable = false;

    public SpiderAndNoNull(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, "equal two args"));
    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        RowExpression[] rs = new RowExpression[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            if (!DataTypes.isBool(arguments[i].getType())) {
                // Numbers are not special-cased here: every non-bool argument goes straight
                // through the translator's cast to nullable bool.
                rs[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_BOOL);
            } else {
                rs[i] = arguments[i];
            }
        }
        return rs;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode node1 = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode node2 = rowExpressionCompiler.compile(arguments[1], context);
        LabelNode label1 = new LabelNode("false1");
        LabelNode label3 = new LabelNode("end");

        // The first ifFalseGoto consumes the left value and skips the right operand entirely when
        // the left is false, so the right side is evaluated only after a true left side. Each jump
        // leaves the stack empty, so false1 just pushes false. A null operand is judged by
        // whatever primitive value it left on the stack, and the null flag stays as that operand
        // set it.
        BytecodeBlock bytecodeBlock = new BytecodeBlock()
                .setDescription("and 函数")
                .append(node1)
                .ifFalseGoto(label1)
                .append(node2)
                .ifFalseGoto(label1)
                .append(new BytecodeBlock()
                        .push(true)
                        .gotoLabel(label3)
                        .visitLabel(label1)
                        .push(false)
                        .visitLabel(label3)
                );
        return bytecodeBlock;

    }
}
