/*
 * Compiles power into bytecode that casts both arguments to double, replaces a null one with 0.0
 * and calls Math.pow(base, exponent).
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

@FunctionName("power")
public class POWER extends CallFunction {
    public POWER(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 2, "expect 2 parameters but found " + arguments.length);
        arguments[0] = RowExpressions.castDouble(arguments[0]);
        arguments[1] = RowExpressions.castDouble(arguments[1]);
        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeNode number = rowExpressionCompiler.compile(this.arguments[0], context);
        BytecodeNode power = rowExpressionCompiler.compile(this.arguments[1], context);
        // Each processNull runs right after its own operand, so it sees only that operand's flag
        // and pops only that value. Example: power(2, null) becomes pow(2.0, 0.0) = 1.0 and
        // power(null, 3) becomes 0.0. The result is never null, because the last processNull
        // leaves wasNull false.
        return (new BytecodeBlock()).append(number).append(this.processNull(this.arguments[0], context)).append(power).append(this.processNull(this.arguments[1], context)).invokeStatic(Math.class, "pow", Double.TYPE, Double.TYPE, Double.TYPE);
    }

    /**
     * When wasNull is set, this clears it, pops the operand and pushes 0.0, so Math.pow still
     * receives two doubles.
     */
    private BytecodeNode processNull(RowExpression arg, CompilerContext context) {
        return (new IfStatement()).condition(context.getWasNull()).ifTrue((new BytecodeBlock()).append(context.getWasNull().set(BytecodeExpressions.constantFalse())).pop(arg.getPrimitiveType()).push(0.0D));
    }
}
