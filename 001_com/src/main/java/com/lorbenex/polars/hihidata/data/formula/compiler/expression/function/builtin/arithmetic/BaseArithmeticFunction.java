/*
 * Compiles a two-operand double operation into bytecode with spreadsheet rules. The left operand
 * runs first; if it is an error, the right is never evaluated and the left value stays as the
 * result. A null operand becomes 0.0 and the null flag is cleared. After both operands are pushed,
 * a subclass pre-check runs, then the opcode, then NaN and infinity checks that raise #NUM!, and
 * finally -0.0 is turned into +0.0. Every path leaves exactly one double on the stack, and wasErr
 * tells whether it is a valid result.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

public abstract class BaseArithmeticFunction extends Function2Arg {
    public BaseArithmeticFunction(RowExpression... arguments) {
        super(arguments);
        // Both arguments are wrapped as doubles, so the two-slot stack handling below (DUP2, POP2,
        // DCONST_0) matches the operands.
        this.arguments[0] = RowExpressions.castDouble(this.arguments[0]);
        this.arguments[1] = RowExpressions.castDouble(this.arguments[1]);
        // The result type is errable and nullable whatever the argument types are, as #NUM! or
        // #DIV/0! can arise even from plain inputs.
        this.returnType = HiDataTypes.ERRABLE_NULLABLE_DOUBLE;
    }

    /**
     * The node is appended after both doubles are pushed, with the right operand on top. It must
     * consume the two operands and leave one double.
     */
    protected abstract BytecodeNode opCode();


    /**
     * At entry the left value lies under the right, and the flags are tested after the right
     * operand has been compiled. A right error pops only the right, so the left double is the
     * single value left behind.
     */
    protected BytecodeNode doArithmeticOperator(CompilerContext scope) {
        // Shared by the pre-check and the result checks. Every jump to it leaves one double on the
        // stack.
        LabelNode end = new LabelNode();
        return new BytecodeBlock()
                .setDescription("两个double " + opCode())
                .append(new IfStatement()
                        //检查右值是否异常,异常则弹出右值,保留左值
                        .condition(this.wasErr)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("右值为异常的处理,double1 keep, double2 out")
                                .append(OpCode.POP2)
                        )
                        .ifFalse(new BytecodeBlock()
                                .append(new IfStatement()
                                        //检查右值是否为null,为null时当成+0.0处理
                                        .condition(this.wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("右值为空的处理")
                                                //恢复为正常标识
                                                .append(this.setWasNull(false))
                                                //弹出右值
                                                .append(OpCode.POP2)
                                                .append(OpCode.DCONST_0)
                                        )
                                )
                                //运算之前的预检查
                                .append(this.preCheckBeforeCalculate(end, scope))
                                .append(opCode())
                                //检查运算结果是否为NaN
                                .append(new BytecodeBlock().setDescription("NAN检查").append(this.checkResultNaN(end)))
                                .append(new BytecodeBlock().setDescription("正负无穷检查").append(this.checkResultInfinity(end)))
                                .append(this.convertNegativeZero2PositiveZero())
                                .visitLabel(end)
                        ));
    }

    /**
     * The default adds no check. An override gets end so it can flag an error and skip the opcode,
     * as the division subclass does.
     */
    protected BytecodeNode preCheckBeforeCalculate(LabelNode end, CompilerContext scope) {
        return Utils.EMPTY_BYTE_CODE;
    }

    /**
     * Comparing the value with itself is non-zero only for NaN, so only NaN falls into #NUM!. The
     * NaN stays on the stack as the one value at end.
     */
    protected BytecodeNode checkResultNaN(LabelNode end) {
        LabelNode notNaN = new LabelNode();
        return new BytecodeBlock()
                .append(OpCode.DUP2)
                .append(OpCode.DUP2)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFEQ, notNaN))
                .append(new BytecodeBlock()
                        .setDescription("处理NAN,抛出异常")
                        .append(this.numError())
                        .gotoLabel(end)
                )
                .visitLabel(notNaN);
    }

    /**
     * A result equal to either infinity sets #NUM! and jumps to end, leaving the infinite value on
     * the stack. For example, 1e308 * 10 overflows to +Infinity and becomes #NUM!.
     */
    protected BytecodeNode checkResultInfinity(LabelNode end) {
        LabelNode notPositiveInfinity = new LabelNode();
        LabelNode notNegativeInfinity = new LabelNode();
        return new BytecodeBlock()
                .setDescription("正无穷检查")
                .append(OpCode.DUP2)
                .append(BytecodeExpressions.constantDouble(Double.POSITIVE_INFINITY))
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFNE, notPositiveInfinity))
                .append(new BytecodeBlock()
                        .setDescription("处理正无穷，抛出异常")
                        .append(this.numError())
                        .gotoLabel(end)
                )
                .visitLabel(notPositiveInfinity)
                .append(new BytecodeBlock()
                        .setDescription("负无穷检查")
                        .append(OpCode.DUP2)
                        .append(BytecodeExpressions.constantDouble(Double.NEGATIVE_INFINITY))
                        .append(OpCode.DCMPL)
                        .append(new JumpInstruction(OpCode.IFNE, notNegativeInfinity))
                        .append(new BytecodeBlock()
                                .setDescription("处理负无穷, 抛出异常")
                                .append(this.numError())
                                .gotoLabel(end)
                        )
                        .visitLabel(notNegativeInfinity)
                );
    }

    /**
     * DCMPL treats -0.0 and +0.0 as equal, so both zeros are replaced by +0.0 and any non-zero
     * value jumps past. For example, -1.0 * 0.0 gives -0.0, which is replaced by +0.0.
     */
    protected BytecodeNode convertNegativeZero2PositiveZero() {
        LabelNode notNegativeZero = new LabelNode();
        return new BytecodeBlock()
                .setDescription("-0.0 转成 +0.0")
                .append(OpCode.DUP2)
                .append(OpCode.DCONST_0)
                .append(OpCode.DCMPL)
                .append(new JumpInstruction(OpCode.IFNE, notNegativeZero))
                .append(new BytecodeBlock()
                        .setDescription("用+0.0替换栈顶")
                        .append(OpCode.POP2)
                        .append(OpCode.DCONST_0)
                )
                .visitLabel(notNegativeZero);
    }

    /**
     * 先计算左值,左值异常则不再计算;左值为null时当成+0.0处理,再计算右值并进行运算。
     * 结果为NAN/+-无穷时报#NUM!,结果为-0.0时改为+0.0
     *
     * @param context
     * @param scope
     * @return
     */
    @Override
    public BytecodeNode generateCall(RowExpressionCompiler context, CompilerContext scope) {
        //变量一定要第一时间初始化
        this.initVariable(scope);

        // Both nodes are built here, but the right one is only placed in the branch where the left
        // was not an error. At runtime the right operand is therefore skipped after a left error.
        BytecodeNode left = context.compile(this.arguments[0], scope);
        BytecodeNode right = context.compile(this.arguments[1], scope);

        // When the left is an error, its value stays on the stack as the result and wasErr stays
        // true, which keeps the one-double rule.
        return new BytecodeBlock()
                .setDescription(opCode() + " " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
                .append(left)
                .append(new IfStatement()
                        //检查左值是否异常：None ? Div0 || NA || Name || Num || Value
                        .condition(this.wasErr)
                        .ifTrue(new BytecodeBlock()
                                .setDescription("左值为异常的处理, NOP")
                        )
                        .ifFalse(new BytecodeBlock()
                                .setDescription("左值正常")
                                .append(new IfStatement()
                                        //检查左值是否为NULL
                                        .condition(this.wasNull)
                                        .ifTrue(new BytecodeBlock()
                                                .setDescription("左值为空的处理")
                                                //恢复为正常标识
                                                .append(this.setWasNull(false))
                                                //弹出左值
                                                .append(OpCode.POP2)
                                                .append(OpCode.DCONST_0)
                                        )
                                )
                                .append(new BytecodeBlock()
                                        .append(right)
                                        .append(doArithmeticOperator(scope)))));
    }
}
