/*
 * Compiles LOG(number[, base]) into bytecode. With one argument it gives the base-10 logarithm,
 * and with two it divides Math.log of the number by Math.log of the base. The constructor converts
 * every argument to DOUBLE, checkArgSize accepts one or two, and generateCall picks singleArg or
 * doubleArg by count. Both paths report their outcome through the compiler context's was-null
 * flag. They set it true with 0.0 on the stack for negative numbers or bases, and clear it where a
 * NULL argument or a zero base gives -Infinity.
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
import io.airlift.bytecode.Variable;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * Log(number, [base])
 */
@FunctionName(value = "bi_log", isStatic = true)
public class SpiderLog extends CallFunction {
    public SpiderLog(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            // Each slot of the passed array is replaced by its DOUBLE-converted form after the
            // superclass constructor has returned; the generated code compares values with 0D and
            // passes them to Math.log, both of which work on doubles.
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // One argument means base 10, two mean an explicit base; any other count fails.
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, wrongArgSizeMessage(arguments.length, 1, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Every given argument, number and base alike, must be numeric.
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // Nullable since a negative number or base produces NULL.
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // checkArgSize has limited the count to 1 or 2, so the else branch handles exactly the
        // two-argument form.
        if (arguments.length == 1) {
            return singleArg(rowExpressionCompiler, context);
        } else {
            return doubleArg(rowExpressionCompiler, context);
        }
    }

    /**
     * Base-10 logarithm of one argument, computed as log(x)/log(10). Unlike SpiderLOG10, a NULL
     * argument here yields -Infinity with the flag cleared rather than 0.0.
     */
    public BytecodeNode singleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);

        // lt0 receives negative inputs; end follows the NULL tail so the computed logarithm skips
        // it.
        LabelNode lt0 = new LabelNode();
        LabelNode end = new LabelNode();
        // Trace: x = 1000 gives log(1000)/log(10) = 3.0; x = 0 gives -Infinity; x = -1 compares
        // less than 0, jumps to lt0 and yields NULL.
        return new BytecodeBlock().setDescription("LOG " + arguments[0].getType().getName())
                .append(left)
                .append(new IfStatement().condition(context.getWasNull()).ifTrue(
                        new BytecodeBlock()
                                .pop(arguments[0].getPrimitiveType())
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .push(Double.NEGATIVE_INFINITY)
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

    /**
     * Both arguments are evaluated up front, and each value and null flag is kept in a temporary.
     * The decisions below read them in a different order from evaluation. The left flag must also
     * be saved before the right argument's code can change the shared context flag.
     */
    public BytecodeNode doubleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {

        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        // Scope temporaries for the two values and the two null flags, each captured immediately
        // after its argument's code runs.
        Variable leftValue = context.getScope().createTempVariable(arguments[0].getPrimitiveType());
        Variable leftValueWasNull = context.getScope().createTempVariable(boolean.class);
        Variable rightValue = context.getScope().createTempVariable(arguments[1].getPrimitiveType());
        Variable rightWasNull = context.getScope().createTempVariable(boolean.class);

        // lt0 is shared by the negative-number and negative-base cases; both give NULL.
        LabelNode lt0 = new LabelNode();
        // Target when the number is NULL and the base is negative, which also gives NULL.
        LabelNode leftIsNullAndRightLt0 = new LabelNode();
        // A base comparing equal to 0 (DCMPL treats -0.0 as equal) yields -Infinity without
        // calling Math.log.
        LabelNode rightEq0 = new LabelNode();
        // Every branch of the IfStatement ends in a jump, so the labelled tails after it are
        // reached only by jumps, never by falling through.
        LabelNode end = new LabelNode();

        // Decision order: a NULL number gives NULL if the base is below 0, else -Infinity. A
        // negative number gives NULL whatever the base. A NULL base then gives -Infinity, a
        // negative base NULL, and a zero base -Infinity. Otherwise log(8, 2) = 2.079/0.693 = 3.0
        // and log(8, 0.5) = -3.0. log(8, 1) divides by log(1) = 0 and gives +Infinity, and log(0,
        // 2) gives -Infinity.
        return new BytecodeBlock().setDescription("LOG " + arguments[0].getType().getName())
                .append(left).putVariable(leftValue) //left参数的值
                .append(leftValueWasNull.set(context.getWasNull()))

                .append(right).putVariable(rightValue) //right参数的值
                .append(rightWasNull.set(context.getWasNull()))
                .append(new IfStatement()
                                .condition(leftValueWasNull)
                                .ifTrue(new BytecodeBlock().append(rightValue)
                                        .push(0D)
                                        .append(OpCode.DCMPL)
                                        .append(new JumpInstruction(OpCode.IFLT, leftIsNullAndRightLt0))
                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                        .push(Double.NEGATIVE_INFINITY)
                                        .gotoLabel(end)
                                ).ifFalse(
                                        new BytecodeBlock()

                                                .append(leftValue)
                                                .push(0D)
                                                .append(OpCode.DCMPL)
                                                .append(new JumpInstruction(OpCode.IFLT, lt0))

                                                .append(new IfStatement()
                                                        .condition(rightWasNull).ifTrue(
                                                                new BytecodeBlock()
                                                                        .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                                                        .push(Double.NEGATIVE_INFINITY)
                                                                        .gotoLabel(end)
                                                        ))
                                                .append(rightValue).push(0D).append(OpCode.DCMPL).append(new JumpInstruction(OpCode.IFLT, lt0))

                                                .append(rightValue)
                                                .push(0D)
                                                .append(OpCode.DCMPL)
                                                .append(new JumpInstruction(OpCode.IFEQ, rightEq0))

                                                .append(leftValue)
                                                .invokeStatic(Math.class, "log", double.class, double.class)
                                                .append(rightValue)
                                                .invokeStatic(Math.class, "log", double.class, double.class)
                                                .append(OpCode.DDIV)
                                                .gotoLabel(end)
                                )
                )
                .visitLabel(leftIsNullAndRightLt0)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(double.class)
                .gotoLabel(end)

                .visitLabel(lt0)
                .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                .pushJavaDefault(double.class)
                .gotoLabel(end)
                .visitLabel(rightEq0)
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .push(Double.NEGATIVE_INFINITY)
                .gotoLabel(end)
                .visitLabel(end);

    }
}
