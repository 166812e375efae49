package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.BuiltinFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * Boolean AND whose result is never null: a null operand counts as true and clears the null flag.
 * Both operands are always evaluated.
 */
@FunctionName("@and")
public class AndFunction extends BuiltinFunction {
    /**
     * AndFunction为并函数，arguments的长度必须为2
     */
    public AndFunction(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "AndFunction expect 2 parameters but found " + arguments.length);
        // Both operands are cast to bool so the stack holds plain booleans, which the conditional
        // jumps and pop(boolean.class) below rely on.
        arguments[0] = RowExpressions.castBool(arguments[0]);
        arguments[1] = RowExpressions.castBool(arguments[1]);
        this.returnType = DataTypes.BOOL;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        //创建三个位置
        LabelNode falseLabel1 = new LabelNode("false1");
        LabelNode falseLabel2 = new LabelNode("false2");
        LabelNode endLabel = new LabelNode("end");
        // A null left is replaced by true and right is evaluated either way; a null right is
        // popped and left stays as the result. On the non-null path the stack is [left, right].
        // The first jump consumes right and the second consumes left. For example, left true and
        // right false jumps to false1 with left still pushed; left is popped there and false is
        // pushed. Every path ends with exactly one boolean on the stack.
        return new BytecodeBlock()
                .setDescription("and 函数")
                .append(left)
                .append(new IfStatement("and 函数 左值处理")
                        //左值为null时，弹出该值，清除空值标记，并以true代替
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                //清除空值标记
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(true)
                        ))
                        .append(new BytecodeBlock()
                                .append(right)
                                .append(new IfStatement("and 函数 右值处理")
                                                .condition(context.getWasNull())
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(arguments[1].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                                        //清除空值标记
                                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                )
                                                .ifFalse(new BytecodeBlock()
                                                        .setDescription("执行and逻辑")
                                                        .ifFalseGoto(falseLabel1)
                                                        .ifFalseGoto(falseLabel2)
                                                        .push(true)
//                                                跳转到结束位置
                                                        .gotoLabel(endLabel)
//                                                第一个标记，右值为false，左值仍在栈中
                                                        .visitLabel(falseLabel1)
//                                                出栈
                                                        .pop(boolean.class)
//                                                第二个标记，栈中已无操作数
                                                        .visitLabel(falseLabel2)
//                                                入栈
                                                        .push(false)
                                                        .visitLabel(endLabel)
                                                )
                                )
                );
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatBinary("&&", arguments[0], arguments[1]);
    }
}
