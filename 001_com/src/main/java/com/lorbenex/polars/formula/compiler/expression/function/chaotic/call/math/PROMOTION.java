/*
 * Compiles promotion into bytecode that computes the relative change from a first value to a
 * second, measured against the size of the first. generateCall pushes both values as doubles,
 * turns a null one into 0.0 and passes them to the static run method.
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
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("promotion")
public class PROMOTION extends CallFunction {
    public PROMOTION(RowExpression[] arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }

    /**
     * A positive v1 gives (v2 - v1) / v1, so run(100, 120) = 0.2. A zero v1 gives positive
     * infinity, which is also what a null first argument leads to. Otherwise the quotient is
     * negated, so run(-100, -80) = -(20 / -100) = 0.2. A NaN v1 falls to the last branch and
     * yields NaN.
     */
    public static double run(double v1, double v2) {
        return v1 > 0.0D ? (v2 - v1) / v1 : (v1 == 0.0D ? Double.POSITIVE_INFINITY : -(v2 - v1) / v1);
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode v1 = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode v2 = rowExpressionCompiler.compile(this.arguments[1], context);
        return (new BytecodeBlock()).append(v1).append(this.processNull(this.arguments[0], context)).append(v2).append(this.processNull(this.arguments[1], context)).invokeStatic(PROMOTION.class, "run", Double.TYPE, Double.TYPE, Double.TYPE);
    }

    /**
     * When wasNull is set, this clears it, pops the value and pushes 0.0, so run always receives
     * two doubles and the result is never null.
     */
    private BytecodeNode processNull(RowExpression arg, CompilerContext context) {
        return (new IfStatement()).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arg.getPrimitiveType()).push(0.0D));
    }
}
