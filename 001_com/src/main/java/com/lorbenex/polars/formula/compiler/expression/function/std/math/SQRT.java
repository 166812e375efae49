/*
 * Compiles a square-root call that yields a nullable double, returning null instead of NaN for
 * negative or NaN input. The constructor coerces the argument to double. generateCall emits a null
 * check on the compiled argument, then a sign test built from raw jump instructions ahead of the
 * Math.sqrt call.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@StandardFunction(StdFunction.SQRT)
public class SQRT extends CallFunction {

    public SQRT(RowExpression... arguments) {
        super(arguments);
        // Casting to DOUBLE fixes the stack type for both the DCMPL comparison and the
        // Math.sqrt(double) call below.
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Jump target for negative or NaN input, where the result is forced to null.
        LabelNode no_match = new LabelNode();
        // Common exit for both non-null paths, each of which leaves exactly one double on the
        // stack.
        LabelNode end_label = new LabelNode();

        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode wasNull = context.getWasNull();

        // In the non-null branch the value is duplicated, so the comparison consumes one copy and
        // Math.sqrt the other. DCMPL pushes -1 when the value is below 0.0 or is NaN, so IFLT
        // jumps for exactly those cases. An input of 0.0 compares equal and goes on to Math.sqrt,
        // giving 0.0. For -4.0 the jump is taken: wasNull is set true, the leftover copy is popped
        // and 0.0 is pushed in its place. The valid path clears wasNull explicitly.
        return new BytecodeBlock()
                .append(arg)
                .append(
                        new IfStatement().condition(wasNull)
                                .ifTrue(
                                        new BytecodeBlock().pop(arguments[0].getPrimitiveType()).pushJavaDefault(double.class)
                                )
                                .ifFalse(
                                        new BytecodeBlock().dup(arguments[0].getPrimitiveType()).push(0d)
                                        //由于ASM没有高级语言if...else...语法糖，因此我们一般通过分支指令来进行处理
                                        .append(OpCode.DCMPL).append(new JumpInstruction(OpCode.IFLT, no_match))//注意DCMPL指令区别于DCMPG：
                                        // NaN在DCMPL压栈-1,DCMPG压栈1
                                        // 新建一个跳转到标签的指令
                                        // 等同于在 Java 语言中的 if(expr1) break label;

                                        //合法情况
                                        .invokeStatic(Math.class, "sqrt", double.class, double.class)// append call math.sqrt
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .gotoLabel(end_label)
                                        .visitLabel(no_match)
                                        //负数或NaN，结果为空
                                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))//直接生成字节码：wasNull.set()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                        .visitLabel(end_label)
                                )

                );
    }

}
