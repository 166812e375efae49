/*
 * Computes a logical OR of two values after first turning each into a boolean. castArgType keeps
 * booleans, maps numbers to null, false for zero or true otherwise, and casts any other type to a
 * nullable boolean. checkArgType records whether either operand type is nullable, and
 * defineReturnType reads that flag, so it depends on checkArgType having run first. The generated
 * code yields null when either operand is null, and the OR of the two otherwise.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.FunctionTranslatorRegistry;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "spideror", isStatic = true)
public class SpiderOr extends CallFunction {
    /**
     * True once any operand type is nullable; chooses between NULLABLE_BOOL and BOOL.
     */
    private boolean isNullable = false;

    /**
     * 以RowExpression... 参数构造函数
     *
     * @param arguments 执行函数时可以传入的参数列表
     */
    public SpiderOr(RowExpression... arguments) {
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
            } else if (DataTypes.isNumber(arguments[i].getType())) {
                // For a number x, null stays null, 0 gives false, and 5 or -1 gives true.
                castedArg[i] = StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.ISNULL, arguments[i]),
                        RowExpressions.constantNull(),
                        StdFunction.call(StdFunction.IF, StdFunction.call(StdFunction.EQ, arguments[i], RowExpressions.constant(0)),
                                RowExpressions.constant(false),
                                RowExpressions.constant(true)));
            } else {
                castedArg[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_BOOL);
            }
        }
        return castedArg;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // The flag only accumulates, so a single nullable operand is enough to set it.
            this.isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        this.returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operands are compiled here, but the right one is emitted only in the branch where
        // the left one was not null, so a null left operand skips evaluating the right.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);

        // trueLabel1 is reached when the right value is true and first pops the left value still
        // on the stack. trueLabel2 is reached when the left value is true, after both values have
        // been popped.
        LabelNode trueLabel1 = new LabelNode("false1");
        LabelNode trueLabel2 = new LabelNode("false2");
        // When an operand is null, the values on the stack are popped and a default false is
        // pushed while the null flag stays set, so the result reads as null. Otherwise, with left
        // true and right false, the right false falls through, the left true jumps to trueLabel2
        // and true is pushed; only false and false reach push(false).
        LabelNode endLabel = new LabelNode("end");
        //参数为Nullable时，针对左右type分开判断
        return new BytecodeBlock().setDescription("and 函数").append(left)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(arguments[0].getPrimitiveType()))
                        .ifFalse(new BytecodeBlock().append(right)
                                .append(new IfStatement("and 函数 右值处理").condition(context.getWasNull())
                                        .ifTrue(new BytecodeBlock().pop(arguments[1].getPrimitiveType()).pop(arguments[1].getPrimitiveType()).pushJavaDefault(arguments[1].getPrimitiveType()))
                                        .ifFalse(new BytecodeBlock().setDescription("执行and逻辑")
                                                .ifTrueGoto(trueLabel1)
                                                .ifTrueGoto(trueLabel2)
                                                .push(false)
                                                .gotoLabel(endLabel)
                                                .visitLabel(trueLabel1)
                                                .pop(boolean.class)
                                                .visitLabel(trueLabel2)
                                                .push(true)
                                                .visitLabel(endLabel)))));
    }
}
