/*
 * Compiles the formula function log with one or two arguments, each cast to double. One argument
 * gives the base-10 logarithm; two give the logarithm of the first in the base given by the
 * second. A null argument is replaced, not propagated: every null path clears the flag, so the
 * result is never flagged null despite the nullable return type.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.math;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import static io.airlift.bytecode.OpCode.DDIV;
import static io.airlift.bytecode.ParameterizedType.type;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

@FunctionName("log")
public class LOG extends CallFunction {
    public LOG(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2 || arguments.length == 1, "expect 1 or 2 parameters but found " + arguments.length);
        returnType = DataTypes.NULLABLE_DOUBLE;
        for (int i = 0; i < arguments.length; i++) {
            // The cast lets each compiled value go straight into Math.log as a double.
            arguments[i] = RowExpressions.castDouble(arguments[i]);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // The constructor admits only one or two arguments, so any other count reaching here means
        // two.
        if (this.arguments.length == 1) {
            return this.singleArg(rowExpressionCompiler, context);
        }
        return this.doubleArg(rowExpressionCompiler, context);
    }

    /**
     * A null argument is turned into 0.0 before the logarithm, so the result is log(0)/log(10),
     * negative infinity, not null. Non-null 100 gives ln 100 / ln 10, about 2.
     */
    public BytecodeNode singleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("LOG " + this.arguments[0].getType().getName())
                .append(child);

        // base-10 logarithm computed as ln(x) / ln(10)
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("log 单个参数且为空")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0.0)
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                        .push(10.0)
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                        .append(DDIV)
                )
                .ifFalse(new BytecodeBlock().setDescription("log 单个参数且不空")
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                        .push(10.0)
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                        .append(DDIV)
                )
        );
        return ret;
    }

    /**
     * After the first argument, the stack holds ln(a), or negative infinity when a is null. The
     * second value goes on top; if it is null, both are dropped for 0.0, and otherwise it becomes
     * ln(b) and divides. Examples: a=8, b=2 gives about 3; a null with b=10 gives negative
     * infinity. With b=1 the divisor is ln 1 = 0, giving an infinity, or NaN when a is 1.
     */
    public BytecodeNode doubleArg(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
        // Both arguments are compiled here, but the second argument's code is appended only after
        // the first argument's null branch, so it runs second.
        BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);

        BytecodeBlock ret = new BytecodeBlock()
                .setDescription("LOG " + this.arguments[0].getType().getName())
                .append(left);

        // The same flag is tested after each argument's code. The first null branch clears it
        // before the second argument runs, so the second test sees only a null from the second
        // argument.
        BytecodeNode wasNull = context.getWasNull();

        // result is ln(first) / ln(second); a null second argument yields 0
        ret.append(new IfStatement().condition(wasNull)
                .ifTrue(new BytecodeBlock().setDescription("log 左值为空")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0.0)
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                )
                .ifFalse(new BytecodeBlock().setDescription("log 左值不空")
                        .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                )
        ).append(right)
                .append(new IfStatement().condition(wasNull)
                        .ifTrue(new BytecodeBlock().setDescription("log 右值为空")
                                .append(context.getWasNull().set(constantFalse()))
                                .pop(arguments[1].getPrimitiveType())
                                .pop(double.class)
                                .push(0.0)
                        )
                        .ifFalse(new BytecodeBlock().setDescription("log 右值不空")
                                .invokeStatic(type(Math.class), "log", type(double.class), type(double.class))
                                .append(DDIV)
                        )
                );
        return ret;
    }
}
