/*
 * Compiles the formula function log into JVM bytecode: with one argument it gives the base-10
 * logarithm, and with two it gives the logarithm of the first argument in the base given by the
 * second. The CallFunction hooks check that there are one or two numeric arguments, and the
 * constructor casts every argument to DOUBLE. generateCall then picks singleArg or doubleArg by
 * argument count. Both paths compute ln(value) / ln(base) with Math.log and DDIV. After each
 * argument they test the context's shared wasNull flag, so a null operand yields 0.0 with the flag
 * still set instead of a logarithm.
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

/**
 * Description:   log(expression) 以10为底 ＆ log(expression, base) !!! expression在第1位， base在第2位
 */
@StandardFunction(StdFunction.LOG)
public class LOG extends CallFunction {
    /**
     * Each entry of the argument array is replaced by a DOUBLE-typed version, so the generated
     * code can treat every operand as a JVM double and pass it straight to Math.log(double).
     */
    public LOG(RowExpression... arguments) {
        super(arguments);
        for (int i = 0; i < arguments.length; i++) {
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], DataTypes.DOUBLE);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Only one or two arguments are accepted; log() with no arguments, or with three, fails
        // here and the message lists both allowed counts.
        Preconditions.checkArgument(arguments.length == 1 || arguments.length == 2, wrongArgSizeMessage(arguments.length, 1, 2));
    }

    @Override
    protected void checkArgType(RowExpression... arguments) {
        for (int i = 0; i < arguments.length; i++) {
            // Every argument must be numeric, and the failing position i goes into the message; a
            // string argument is rejected before any bytecode is built.
            Preconditions.checkArgument(DataTypes.isNumber(arguments[i].getType()), wrongArgTypeMessage(i, arguments[i].getType(), "Number"));
        }

    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        // The result is nullable because a null expression or base yields a null result rather
        // than a number.
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // checkArgSize has already limited the count to 1 or 2, so any count other than 1 is taken
        // to be the two-argument form.
        if (arguments.length == 1) {
            return singleArg(rowExpressionCompiler, context);
        } else {
            return doubleArg(rowExpressionCompiler, context);
        }

    }

    /**
     * The stack holds the expression as a double; on null it is swapped for 0.0 and wasNull stays
     * true. Otherwise ln(x) is divided by ln(10). For example, x = 100 gives 4.605 / 2.303 = 2.0.
     */
    public BytecodeNode singleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        return new BytecodeBlock()
                .setDescription(String.format("LOG %s", arguments[0].getType().getName()))
                .append(left)
                .append(new IfStatement()
                                .condition(context.getWasNull()) // null 时返回 default ，非null时计算
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                )
                                .ifFalse(new BytecodeBlock().setDescription("log \u5355\u4e2a\u53c2\u6570\u4e14\u4e0d\u7a7a")
                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class)) //  LOG e
                                        .push(10.0)
                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class)) //  LOG 10
                                        .append(OpCode.DDIV)) //  LOG expression / LOG base

                );
    }

    /**
     * Compiled expression and base are emitted in that order, so the stack ends as ln(expression),
     * ln(base) before DDIV. For example, log(8, 2) = 2.079 / 0.693 = 3.0. The same wasNull node is
     * read after each operand.
     */
    public BytecodeNode doubleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
        BytecodeNode wasNull = context.getWasNull();

        // The base is only compiled into the false branch, so a null expression skips the base
        // entirely. If the base is null, both the base value and the already pushed ln(expression)
        // are popped before 0.0 is pushed, which keeps the stack at one double on every path.
        return new BytecodeBlock()
                .setDescription(String.format("LOG %s", arguments[0].getType().getName()))
                .append(left)
                .append(new IfStatement()
                                .condition(wasNull) // null 时返回 default ，非null时计算
                                .ifTrue(new BytecodeBlock()
                                        .pop(arguments[0].getPrimitiveType())
                                        .pushJavaDefault(double.class)
                                )
                                .ifFalse(new BytecodeBlock().setDescription("log \u5de6\u503c\u4e0d\u7a7a")
                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class)) //  LOG expression
                                        .append(right)
                                        .append(new IfStatement()
                                                .condition(wasNull) // null 时返回 default ，非null时计算
                                                .ifTrue(new BytecodeBlock()
                                                        .pop(arguments[1].getPrimitiveType())
                                                        .pop(double.class)
                                                        .pushJavaDefault(double.class)
                                                )
                                                .ifFalse(new BytecodeBlock().setDescription("log \u53f3\u503c\u4e0d\u7a7a")
                                                        .invokeStatic(ParameterizedType.type(Math.class), "log", ParameterizedType.type(double.class), ParameterizedType.type(double.class))  // LOG base
                                                        .append(OpCode.DDIV))) //  LOG expression / LOG base
                                )
                );
    }
}
