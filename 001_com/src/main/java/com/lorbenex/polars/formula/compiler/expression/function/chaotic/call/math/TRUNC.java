/*
 * Compiles the trunc formula call, which cuts a number toward zero, either to a whole long or,
 * with a second argument, to a given number of decimal places as a double. The constructor fixes
 * the casts and return type by argument count, and generateCall picks the matching emitter. Each
 * emitter substitutes a default while leaving wasNull set for null input, and otherwise calls
 * truncSingle or truncDouble.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

import java.math.BigDecimal;

/**
 * 使用字节码实现 trunc
 *
 */
@FunctionName("trunc")
public class TRUNC extends CallFunction {

    /**
     * One argument gives a nullable long, two give a nullable double; this count must match the
     * branch generateCall takes.
     */
    public TRUNC(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 1, "函数参数个数不正确");
        if (arguments.length == 1) {
            arguments[0] = RowExpressions.castDouble(arguments[0]);
            this.returnType = DataTypes.NULLABLE_LONG;
        } else {
            arguments[0] = RowExpressions.castDouble(arguments[0]);
            arguments[1] = RowExpressions.castInt(arguments[1]);
            this.returnType = DataTypes.NULLABLE_DOUBLE;
        }
    }

    /**
     * The narrowing cast drops the fraction toward zero: 3.7 gives 3 and -3.7 gives -3. NaN gives
     * 0, and values beyond the long range clamp to its bounds.
     */
    public static long truncSingle(double number) {
        return (long) number;
    }

    public static double truncDouble(double number, int digit) {
        // Infinities are returned as they are, since BigDecimal.valueOf cannot represent them.
        if (number == Double.POSITIVE_INFINITY || number == Double.NEGATIVE_INFINITY) {
            return number;
        }
        double tmp = 1;
        // A negative digit truncates left of the point: for (1234.5, -2), tmp is 100, 12.345 is
        // cut to 12, and 12 * 100 gives 1200.0.
        if (digit < 0) {
            int j = -digit;
            for (int i = 1; i <= j; i++) {
                tmp = tmp * 10;
            }
            return ((long) (number / tmp)) * tmp;
        } else if (digit == 0) {
            // The long result widens back to double, so (3.7, 0) gives 3.0.
            return truncSingle(number);
        } else {
            for (int i = 1; i <= digit; i++) {
                tmp = tmp * 10;
            }
            // Shifting the decimal string form avoids binary error: for (0.29, 2), 0.29 * 100 is
            // 28.999999999999996 and would cut to 0.28, while the BigDecimal shift gives exactly
            // 29 and so 0.29. NaN skips BigDecimal, and the cast then makes the result 0.0.
            double scaled = Double.isNaN(number) ? number * tmp
                    : BigDecimal.valueOf(number).movePointRight(digit).doubleValue();
            return ((long) scaled) / tmp;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (this.arguments.length == 1) {
            return singleArgument(rowExpressionCompiler, context);
        }
        return doubleArguments(rowExpressionCompiler, context);
    }

    /**
     * Leaves one value on the stack: the truncated long, or the default of the primitive the
     * visitor maps the return type to when the argument is null, with wasNull still true.
     */
    public BytecodeNode singleArgument(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock().setDescription("TRUNC " + arguments[0].getType().getName()).
                append(child).
                append(new IfStatement().condition(context.getWasNull())
                        .ifTrue(new BytecodeBlock().setDescription("子节点为空的处理").pop(arguments[0].getPrimitiveType())
                                .pushJavaDefault(this.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                        .ifFalse(new BytecodeBlock().setDescription("子节点不为空的处理")
                                .invokeStatic(ParameterizedType.type(this.getClass()), "truncSingle", ParameterizedType.type(long.class), ParameterizedType.type(double.class))));
    }

    /**
     * The right operand is emitted only where the left was not null; if the right is null, right
     * then left are popped before the default is pushed, so every path ends with one double.
     */
    public BytecodeNode doubleArguments(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("TRUNC " + arguments[0].getType().getName()
                + " " + arguments[1].getType().getName()).
                append(left);
        // 左值为空处理
        BytecodeNode wasNull = context.getWasNull();
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("左值为空的处理").pop(arguments[0].getPrimitiveType())
                        .pushJavaDefault(this.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                .ifFalse(new BytecodeBlock().setDescription("右值为空的处理").append(right)
                        .append(new IfStatement().condition(wasNull)
                                .ifTrue(new BytecodeBlock().setDescription("右值为空的处理")
                                        .pop(arguments[1].getPrimitiveType())
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(this.getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
                                .ifFalse(new BytecodeBlock().invokeStatic(ParameterizedType.type(this.getClass()), "truncDouble", ParameterizedType.type(double.class), ParameterizedType.type(double.class), ParameterizedType.type(int.class))))));
        return ret;
    }
}
