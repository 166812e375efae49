/*
 * Compiles abs into bytecode that calls the Math.abs overload matching the argument's numeric
 * type. The constructor fixes that type once: a non-numeric argument is first cast to double. Then
 * int, float, long or double selects the parameter class, the return type, and a supplier that
 * pushes a typed zero. At run time a null argument clears wasNull and yields that zero instead of
 * a null.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Supplier;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("abs")
public class ABS extends CallFunction {
    /**
     * Primitive class used as both the argument type and the return type in the Math.abs
     * descriptor.
     */
    private Class parameterType;
    /**
     * Pushes the zero of the selected primitive type. It must match parameterType so that the null
     * branch leaves the same stack kind as the Math.abs branch.
     */
    private Supplier<BytecodeBlock> nullValue;

    public ABS(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        // Example: any non-numeric argument is cast to double, so the call resolves to
        // Math.abs(double) and returns DOUBLE.
        if (!DataTypes.isNumber(arguments[0].getType())) {
            arguments[0] = RowExpressions.castDouble(arguments[0]);
        }
        DataType dataType = arguments[0].getType();
        if (DataTypes.isInt(dataType)) {
            nullValue = this::intNullValue;
            parameterType = int.class;
            returnType = DataTypes.INT;
        } else if (DataTypes.isFloat(dataType)) {
            nullValue = this::floatNullValue;
            parameterType = float.class;
            returnType = DataTypes.FLOAT;
        } else if (DataTypes.isLong(dataType)) {
            nullValue = this::longNullValue;
            parameterType = long.class;
            returnType = DataTypes.LONG;
        } else if (DataTypes.isDouble(dataType)) {
            nullValue = this::doubleNullValue;
            parameterType = double.class;
            returnType = DataTypes.DOUBLE;
        } else {
            throw new UnsupportedOperationException("ABS 参数类型错误");
        }
    }

    private BytecodeBlock intNullValue() {
        return new BytecodeBlock().push(0);
    }

    private BytecodeBlock floatNullValue() {
        return new BytecodeBlock().push(0f);
    }

    private BytecodeBlock longNullValue() {
        return new BytecodeBlock().push(0L);
    }

    private BytecodeBlock doubleNullValue() {
        return new BytecodeBlock().push(0D);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock()
                .setDescription(this.getClass().getName() + " " + arguments[0].getType().getName())
                .append(child);
        // The null branch pops the argument with its own primitive type before pushing the zero,
        // so the stack depth matches the Math.abs branch, which consumes one value and pushes one.
        // Example: -7 as int gives 7, and null gives 0.
        ret.append(new IfStatement()
                        .condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock()
                                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                                .pop(arguments[0].getPrimitiveType())
                                .append(nullValue.get()))
                        .ifFalse(new BytecodeBlock().invokeStatic(ParameterizedType.type(Math.class), "abs", ParameterizedType.type(parameterType), ParameterizedType.type(parameterType))));
        return ret;
    }
}
