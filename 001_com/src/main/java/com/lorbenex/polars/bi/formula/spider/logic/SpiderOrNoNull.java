/*
 * Computes a logical OR of two operands using short-circuit jumps, with no null handling in the
 * emitted code. Booleans pass through castArgType unchanged and any other type is cast to a
 * nullable boolean. The declared return type is nullable when either operand type is.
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

@FunctionName(value = "spiderornonull", isStatic = true)
public class SpiderOrNoNull extends CallFunction {
    /**
     * Set by checkArgType when any operand type is nullable, and read by defineReturnType.
     */
    private boolean isNullable = false;

    /**
     * 以RowExpression... 参数构造函数
     *
     * @param arguments 执行函数时可以传入的参数列表
     */
    public SpiderOrNoNull(RowExpression... arguments) {
        super(arguments);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 2,
                wrongArgSizeMessage(arguments.length, "equal two args"));

    }

    @Override
    protected RowExpression[] castArgType(RowExpression[] arguments) {
        RowExpression[] castedArg = new RowExpression[arguments.length];
        for (int i = 0; i < arguments.length; i++) {
            if (DataTypes.isBool(arguments[i].getType())) {
                castedArg[i] = arguments[i];
            } else {
                castedArg[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_BOOL);
            }
        }
        return castedArg;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            this.isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        this.returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operands are compiled up front, but the right one runs only when the left one is
        // false.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        LabelNode truelabel = new LabelNode("true");
        LabelNode endLabel = new LabelNode("end");
        // Each ifTrueGoto pops one boolean. A true left value jumps straight to push(true) without
        // evaluating the right, a true right value does the same, and only false, false reaches
        // push(false). The null flag is neither read nor set here.
        return new BytecodeBlock().setDescription("and 函数").append(left)
                .ifTrueGoto(truelabel)
                .append(right)
                .ifTrueGoto(truelabel)
                .append(new BytecodeBlock().push(false).gotoLabel(endLabel).visitLabel(truelabel).push(true).visitLabel(endLabel));
    }
}
