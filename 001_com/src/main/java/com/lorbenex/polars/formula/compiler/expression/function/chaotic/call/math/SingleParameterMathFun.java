/*
 * Base for formula calls that apply a one-argument double method of java.lang.Math. Subclasses set
 * the method name and what to produce for a null input in their constructors. generateCall then
 * checks those are set, compiles the argument, and emits either the null substitute or a call
 * whose NaN result is turned into null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

/**
 * @Description: 单参数 Math 函数，出参 NaN 变为空值。
 */
public abstract class SingleParameterMathFun extends CallFunction {

    /**
     * Must name a static Math method taking and returning double, since the call is emitted with
     * that descriptor.
     */
    protected String callMethodName;

    /**
     * Value pushed when the argument is null; together with wasNullValue it decides whether a null
     * input yields null or a concrete number.
     */
    protected Double nullValue;

    /**
     * What wasNull is set to for a null input: false makes nullValue a real result, true keeps the
     * result null.
     */
    protected Boolean wasNullValue;

    public SingleParameterMathFun(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        returnType = DataTypes.NULLABLE_DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode();
        // These checks fail when the formula is compiled, not when it is evaluated, if a subclass
        // leaves any of the three fields unset.
        Preconditions.checkArgument(callMethodName != null, "SingleParameterMathFun callMethodName is null");
        Preconditions.checkArgument(nullValue != null, "SingleParameterMathFun nullValue is null");
        Preconditions.checkArgument(wasNullValue != null, "SingleParameterMathFun wasNullValue is null");

        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);

        BytecodeBlock ret = new BytecodeBlock().setDescription(this.getClass().getName() + " " + arguments[0].getType().getName()).
                append(child);
        // In the non-null branch wasNull is already false, so only a NaN result needs handling.
        // The result is duplicated and Double.isNaN consumes the copy; on NaN the original is
        // replaced with 0.0 and wasNull is set true. For example, acos(2.0) gives NaN and
        // therefore null.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription(callMethodName + " parameter is null")
                        .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(wasNullValue)))
                        .pop(arguments[0].getPrimitiveType())
                        .push(nullValue))
                .ifFalse(new BytecodeBlock()
                        .setDescription("calculate " + callMethodName)
                        .invokeStatic(ParameterizedType.type(Math.class), callMethodName, ParameterizedType.type(double.class), ParameterizedType.type(double.class))
                        .dup(double.class)
                        .invokeStatic(Double.class, "isNaN", boolean.class, double.class)
                        .ifFalseGoto(endLabel)
                        .pop(double.class)
                        .pushJavaDefault(double.class)
                        .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                        .visitLabel(endLabel)));

        return ret;
    }
}
