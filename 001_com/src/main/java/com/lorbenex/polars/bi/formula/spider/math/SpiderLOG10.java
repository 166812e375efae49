/*
 * Compiles a one-argument base-10 logarithm into bytecode that computes Math.log(x) / Math.log(10)
 * on the operand stack. The constructor converts the argument to DOUBLE, the check methods accept
 * exactly one numeric argument, and generateCall emits code that reads the compiler context's
 * was-null flag right after the argument is evaluated. A NULL argument yields 0.0 with the flag
 * cleared, a negative one yields NULL, and any other value, including zero and NaN, goes to the
 * logarithm.
 */
package com.lorbenex.polars.bi.formula.spider.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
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

@FunctionName(value = "bi_log10", isStatic = true)
public class SpiderLOG10 extends CallFunction {
    public SpiderLOG10(RowExpression... arguments) {
        super(arguments);
        // Overwrites slot 0 of the passed array with the DOUBLE-converted argument; this happens
        // after super(arguments) has returned, so the superclass constructor sees the unconverted
        // expression.
        arguments[0] = StdFunctionUtils.castTypeWithSameAttribute(arguments[0], DataTypes.DOUBLE);
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Exactly one argument; any other count fails here with the message from
        // wrongArgSizeMessage.
        Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Each argument must have a numeric type; the failure message names the index and the
            // type found.
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullable because a negative input produces NULL even when the argument itself is not
        // NULL.
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        // The emitted code that follows treats the context's was-null flag, read right after this
        // code runs, as the argument's null state.
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // lt0 receives negative inputs; end sits after the NULL-producing tail, so the logarithm
        // path jumps over that tail.
        LabelNode lt0 = new LabelNode();
        LabelNode end = new LabelNode();
        // Trace: x = 100 compares greater than 0, so there is no jump and the result is
        // log(100)/log(10) = 2.0; x = -5 jumps to lt0, where the value is popped, 0.0 is pushed
        // and the flag is set true; x = 0 gives log(0) = -Infinity; a NULL argument clears the
        // flag and replaces the value with 0.0. The dup keeps one copy of x for Math.log while the
        // comparison consumes the other.
        return new BytecodeBlock()
                .append(left)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock().setDescription("log 单个参数且为空")
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class)
                ).ifFalse(
                        new BytecodeBlock()
                                .dup(double.class)
                                .push(0D)
                                .append(OpCode.DCMPL)
                                .append(new JumpInstruction(OpCode.IFLT, lt0))

                                .append(new BytecodeBlock().setDescription("log 单个参数且不空").invokeStatic(Math.class, "log", double.class, double.class)
                                        .push(10D)
                                        .invokeStatic(Math.class, "log", double.class, double.class)
                                        .append(OpCode.DDIV)
                                )
                                .gotoLabel(end)
                                .visitLabel(lt0)
                                .pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(double.class)
                                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                                .visitLabel(end)
                ));
    }
}
