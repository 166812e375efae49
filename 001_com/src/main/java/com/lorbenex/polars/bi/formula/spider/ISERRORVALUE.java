/*
 * Implements the formula function iserrorvalue, which returns true when its single argument holds
 * an error-like numeric value and false otherwise, including for null. The constructor picks a
 * checker from the argument's type: strings are compared against the texts for positive and
 * negative infinity and NaN, and any other type is first cast to double and tested with
 * Double.isNaN and isInfinite. At generation time the argument is compiled, a null short-circuits
 * to false, and otherwise the chosen static checker is invoked on the value left on the stack.
 */
package com.lorbenex.polars.bi.formula.spider;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.function.Supplier;

@FunctionName("iserrorvalue")
public class ISERRORVALUE extends CallFunction {
    private static final UTF8String DOUBLE_POSITIVE_INFINITY = UTF8String.fromString("∞");
    private static final UTF8String DOUBLE_NEGATIVE_INFINITY = UTF8String.fromString("-∞");
    private static final UTF8String NOT_A_NUMBER = UTF8String.fromString("NaN");
    /**
     * Set once in the constructor and read in generateCall. It defers building the checker's
     * bytecode until generation.
     */
    private Supplier<BytecodeBlock> functionSupplier;

    public ISERRORVALUE(RowExpression[] arguments) {
        super(arguments);
        // Exactly one argument is allowed; zero or two or more fail at construction.
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        returnType = DataTypes.createNullable(DataTypes.BOOL);
        // This must run after the length check because it reads arguments[0].
        setFunctionSupplier(arguments[0].getType());
    }

    /**
     * Nullable wrappers are peeled recursively, so a nullable string still gets the string check
     * rather than a cast to double.
     */
    private void setFunctionSupplier(DataType inner) {
        if (DataTypes.isNullable(inner)) {
            setFunctionSupplier(inner.getInnerDataType());
        } else if (DataTypes.isString(inner)) {
            functionSupplier = this::isStringError;
        } else {
            // Replacing the argument here is what makes generateCall compile the double cast. The
            // double checker's descriptor expects a double on the stack, so both assignments must
            // stay together.
            arguments[0] = RowExpressions.castDouble(arguments[0]);
            functionSupplier = this::isDoubleError;
        }
    }

    private BytecodeBlock isStringError() {
        return new BytecodeBlock().invokeStatic(ISERRORVALUE.class, "runStringError", boolean.class, UTF8String.class);
    }

    public static boolean runStringError(UTF8String val) {
        // Comparison is exact, so "nan" or " NaN" gives false; an ordinary numeric text such as
        // "12" also gives false.
        return DOUBLE_NEGATIVE_INFINITY.equals(val) || DOUBLE_POSITIVE_INFINITY.equals(val) || NOT_A_NUMBER.equals(val);
    }

    private BytecodeBlock isDoubleError() {
        return new BytecodeBlock().invokeStatic(ISERRORVALUE.class, "runDoubleError", boolean.class, double.class);
    }

    public static boolean runDoubleError(double val) {
        // For example, 1.0/0.0 is infinite and gives true, 0.0/0.0 is NaN and gives true, and 5.0
        // gives false.
        return Double.isNaN(val) || Double.isInfinite(val);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode member = rowExpressionCompiler.compile(arguments[0], context);
        // On null the flag is cleared, the placeholder value is popped using the argument's
        // primitive width, and 0 is pushed as false. The result is therefore never null even
        // though the declared return type is nullable. On non-null the checker consumes the value
        // and leaves a boolean.
        return new BytecodeBlock().append(member).append(new IfStatement().
                condition(context.getWasNull()).
                ifTrue(new BytecodeBlock().append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        // 空值返回false
                        .push(0)).
                ifFalse(functionSupplier.get()));
    }
}
