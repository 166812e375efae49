/*
 * Compiles the one-argument formula function log10 into bytecode that casts the argument to double
 * and returns its base-10 logarithm as a nullable double. A null argument is cleared and treated
 * as 0.0, so its result is negative infinity rather than null.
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

@FunctionName("log10")
public class LOG10 extends CallFunction {
    public LOG10(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 1, "expect 1 parameter but found " + arguments.length);
        this.returnType = DataTypes.NULLABLE_DOUBLE;
        // Cast so the value reaches the Math calls as a double.
        arguments[0] = RowExpressions.castDouble(arguments[0]);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
        BytecodeBlock ret = new BytecodeBlock().setDescription("LOG " + this.arguments[0].getType().getName())
                .append(child);

        // The two branches compute differently. The null branch calls Math.log10 on 0.0, while
        // non-null values use ln(x)/ln(10) as in log. Both give negative infinity for 0, and the
        // null branch clears the flag.
        ret.append(new IfStatement().condition(context.getWasNull())
                .ifTrue(new BytecodeBlock().setDescription("log 单个参数且为空")
                        .append(context.getWasNull().set(constantFalse()))
                        .pop(arguments[0].getPrimitiveType())
                        .push(0.0)
                        .invokeStatic(type(Math.class), "log10", type(double.class), type(double.class))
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
}
