/*
 * Registers spiderand, a two-argument logical AND that compiles to JVM bytecode. castArgType turns
 * each non-bool argument into a bool expression. checkArgType records whether any argument is
 * nullable, and defineReturnType turns that flag into BOOL or NULLABLE_BOOL, so it depends on
 * checkArgType having run first. generateCall evaluates the left operand and skips the right one
 * when the left is null. Otherwise it combines both values on the operand stack. Whenever either
 * side is null, the result is a default value with the null flag still set.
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

@FunctionName(value = "spiderand", isStatic = true)
public class SpiderAnd extends CallFunction {

    /**
     * Set by checkArgType once any argument type is nullable and read by defineReturnType; it only
     * ever goes from false to true.
     */
    private boolean isNullable = false;

    public SpiderAnd(RowExpression... arguments) {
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
                if (DataTypes.isNumber(arguments[i].getType())) {
                    // Numbers map through ISNULL and IF so that null stays null, zero becomes
                    // false and any other value becomes true: 0 gives false and 3.5 gives true.
                    rs[i] = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[i]),
                            RowExpressions.constantNull(),
                            StdFunction.call(StdFunction.IF,
                                    StdFunction.call(StdFunction.EQ, arguments[i], RowExpressions.constant(0)),
                                    RowExpressions.constant(false),
                                    RowExpressions.constant(true)));
                } else {
                    // Every other non-bool type goes through the registered translator's cast to a
                    // nullable bool.
                    rs[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_BOOL);
                }
            } else {
                rs[i] = arguments[i];
            }
        }
        return rs;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // OR-accumulates across the arguments, so one nullable operand is enough to make the
            // result nullable.
            isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Both operands are compiled here, but in the generated code the right one runs only when
        // the left one is not null.
        BytecodeNode node1 = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode node2 = rowExpressionCompiler.compile(arguments[1], context);
        // false1 is reached with the left value still on the stack, so it pops that value and
        // falls into false2. false2 is reached with an empty stack, and both labels end by pushing
        // false.
        LabelNode label1 = new LabelNode("false1");
        LabelNode label2 = new LabelNode("false2");
        LabelNode label3 = new LabelNode("end");
        // Trace for a true left and a false right: the left value is pushed and the null flag is
        // clear, so the right value is pushed. The first ifFalseGoto pops false and jumps to
        // false1, which pops the left value and pushes false. In the right-null branch both values
        // are on the stack, which is why there are two pops before the default is pushed.
        BytecodeBlock bytecodeBlock = new BytecodeBlock().setDescription("and 函数").append(node1).append(new IfStatement()
                .condition(context.getWasNull())
                .ifTrue(new BytecodeBlock()
                        //弹出有可能出现的boolean值，为了不影响运算结果
                        .pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(arguments[0].getPrimitiveType())
                )
                .ifFalse(new BytecodeBlock().append(node2)
                        .append(new IfStatement("and 函数 右值处理")
                                .condition(context.getWasNull())
                                .ifTrue(new BytecodeBlock()
                                        //弹出有可能出现的boolean值
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[1].getPrimitiveType())
                                        .pushJavaDefault(arguments[1].getPrimitiveType())
                                )
                                .ifFalse(new BytecodeBlock()
                                        .setDescription("执行and逻辑")
                                        .ifFalseGoto(label1)
                                        .ifFalseGoto(label2)
                                        .push(true)
                                        .gotoLabel(label3)
                                        .visitLabel(label1)
                                        .pop(boolean.class)
                                        .visitLabel(label2)
                                        .push(false)
                                        .visitLabel(label3)
                                )
                        )
                )
        );
        return bytecodeBlock;

    }
}
