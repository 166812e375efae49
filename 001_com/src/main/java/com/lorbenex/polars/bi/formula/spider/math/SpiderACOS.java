/*
 * Computes the arc cosine of one number converted to double, returning null for inputs outside -1
 * to 1. The generated code range-checks a copy of the value with the two compare helpers, each of
 * which pushes a boolean that decides the jump to the null branch. In-range values go on to
 * Math.acos. The result type is always a nullable double.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName(value = "bi_acos",isStatic = true)
public class SpiderACOS extends CallFunction {

    public SpiderACOS(RowExpression... arguments) {
        super(arguments);
    }


    /**
     * 检查参数个数
     *
     * @param arguments 输入的参数
     */
    @Override
    protected void checkArgSize(RowExpression... arguments) {
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, new int[]{1}));
    }

    /**
     * 将输入参数转换为double类型
     *
     * @param expressions 输入的参数
     * @return 转换后的参数
     */
    @Override
    protected RowExpression[] castArgType(RowExpression[] expressions) {
        // Every argument goes through the conversion to DOUBLE, even one that is already double.
        return new RowExpression[]{StdFunctionUtils.castTypeWithSameAttribute(expressions[0], DataTypes.DOUBLE)};
    }

    /**
     * 计算出这个函数的返回值类型
     * 需要为field赋值：this.returnType = DataType
     *
     * @param arguments 输入的参数
     */
    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullable because inputs outside -1 to 1 yield null.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // nullLabel is jumped to from inside the range checks after the compared copy has been
        // consumed, so the original value is still on the stack there and gets popped.
        LabelNode nullLabel = new LabelNode("返回null值");
        LabelNode endLabel = new LabelNode("返回值");
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        // A null input is replaced by 0.0 with the flag cleared, then flows into Math.acos like an
        // in-range value, giving about 1.5708. An input of 0.5 gives about 1.0472. An input of 2.0
        // compares greater than 1.0 and jumps to nullLabel, where it is popped and 0.0 is pushed
        // with the flag set to mark null. NaN passes both checks, and Math.acos returns NaN.
        return new BytecodeBlock()
                .append(child)
                .append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class).append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        )
                        .ifFalse(new BytecodeBlock().dup(double.class)
                                .append(rowExpressionCompiler.compile(new ConstantExpression(Double.valueOf(1), DataTypes.DOUBLE), context))
                                .append(genNumberCompareBlockGt()).ifTrueGoto(nullLabel)
                                .dup(double.class)
                                .append(rowExpressionCompiler.compile(new ConstantExpression(Double.valueOf(-1), DataTypes.DOUBLE), context))
                                .append(genNumberCompareBlockLt()).ifTrueGoto(nullLabel))
                )
                .append(new BytecodeBlock().invokeStatic(ParameterizedType.type(Math.class), "acos", ParameterizedType.type(double.class),
                        ParameterizedType.type(double.class)))
                .gotoLabel(endLabel).visitLabel(nullLabel).pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(double.class).append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .visitLabel(endLabel);
    }

    /**
     * 判断栈顶两个数中前者是否大于后者
     *
     * @return bool类型
     */
    protected BytecodeBlock genNumberCompareBlockGt() {
        // Consumes two doubles and pushes true only when the first is greater. DCMPL yields -1 for
        // NaN, so IFLE jumps and a NaN compares false.
        BytecodeBlock doCompare = new BytecodeBlock();
        doCompare.append(OpCode.DCMPL);
        LabelNode noMatch = new LabelNode("no_match");
        LabelNode end = new LabelNode("end");
        doCompare.append(new JumpInstruction(OpCode.IFLE, noMatch)).push(true).gotoLabel(end).append(noMatch).push(false).visitLabel(end);
        return doCompare;
    }

    /**
     * Consumes two doubles and pushes true only when the first is smaller. DCMPG yields 1 for NaN,
     * so the jump on a non-negative result is taken and a NaN compares false.
     */
    protected BytecodeBlock genNumberCompareBlockLt() {
        BytecodeBlock doCompare = new BytecodeBlock();
        doCompare.append(OpCode.DCMPG);
        LabelNode noMatch = new LabelNode("no_match");
        LabelNode end = new LabelNode("end");
        doCompare.append(JumpInstruction.jumpIfIntGreaterThanOrEqualZero(noMatch)).push(true).gotoLabel(end).append(noMatch).push(false).visitLabel(end);
        return doCompare;
    }

}
