/*
 * Implements a two-argument logical AND that the row-expression compiler turns into JVM bytecode.
 * castArgType maps numbers and other non-boolean arguments onto booleans, checkArgType records
 * whether any argument type is nullable, and defineReturnType reads that record to choose a
 * nullable or plain boolean result. generateCall compiles both operands and joins them with labels
 * and null checks, so that a null operand is replaced by its primitive default and the right
 * operand runs only when the left was not null.
 */
package com.lorbenex.polars.bi.formula.temp;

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
     * Written by checkArgType and read by defineReturnType; it only ever moves from false to true.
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
        // Fills a new array rather than editing the input; boolean arguments are carried over
        // unchanged.
        RowExpression[] casted = new RowExpression[arguments.length];
        //将非boolean型参数转换成boolean
        for (int i = 0; i < arguments.length; i++) {
            if (!DataTypes.isBool(arguments[i].getType())) {
                if (DataTypes.isNumber(arguments[i].getType())) {
                    //数字型的0为false，其他为true
                    casted[i] = StdFunction.call(StdFunction.IF,
                            StdFunction.call(StdFunction.ISNULL, arguments[i]), RowExpressions.constantNull(),
                            StdFunction.call(StdFunction.IF,
                                    StdFunction.call(StdFunction.EQ,
                                            arguments[i], RowExpressions.constant(0)),
                                    RowExpressions.constant(false),
                                    RowExpressions.constant(true)));
                } else {
                    //其他类型(字符串等)转boolean
                    casted[i] = FunctionTranslatorRegistry.getTranslator().cast(arguments[i], DataTypes.NULLABLE_BOOL);
                }
            } else {
                casted[i] = arguments[i];
            }
        }
        return casted;
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Becomes true if at least one argument type is nullable, and once set it stays true.
            isNullable = isNullable || DataTypes.isNullable(arguments[i].getType());
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = isNullable ? DataTypes.NULLABLE_BOOL : DataTypes.BOOL;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // Both operands are compiled here, but the right one's bytecode is placed only on the
        // branch where the left was not null, so a null left skips evaluating the right.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);

        LabelNode falseLabel1 = new LabelNode("false1");
        LabelNode falseLabel2 = new LabelNode("false2");
        LabelNode endLabel = new LabelNode("end");

        return new BytecodeBlock()
                .setDescription("and 函数")
                .append(left)
                .append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(arguments[0].getPrimitiveType()))
                        .ifFalse(new BytecodeBlock().append(right)
                                .append(new IfStatement("and 函数 右值处理")
                                        .condition(context.getWasNull())
                                        .ifTrue(new BytecodeBlock()
                                                .pop(arguments[1].getPrimitiveType())
                                                .pop(arguments[1].getPrimitiveType())
                                                .pushJavaDefault(arguments[1].getPrimitiveType()))
                                        .ifFalse(new BytecodeBlock()
                                                .setDescription("执行and逻辑")
                                                .ifFalseGoto(falseLabel1)
                                                .ifFalseGoto(falseLabel2)
                                                .push(true)
                                                .gotoLabel(endLabel)
                                                .visitLabel(falseLabel1)
                                                .pop(boolean.class)
                                                .visitLabel(falseLabel2)
                                                .push(false)
                                                .visitLabel(endLabel))
                                )
                        ));
    }
}
