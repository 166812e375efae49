/*
 * Compiles pi into bytecode that yields π with no argument, or π times an integer with one numeric
 * argument. The constructor records in isNumber whether a single argument is numeric, casting it
 * to int if so. generateCall picks one of three code shapes from the argument count and that flag.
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
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("pi")
public class PI extends CallFunction {
    /**
     * True only when one numeric argument was given and cast to int.
     */
    private final boolean isNumber;

    public PI(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length == 0 || arguments.length == 1, "expect 0 or 1 parameter but found " + arguments.length);
        if (arguments.length == 0 || !DataTypes.isNumber(arguments[0].getType())) {
            this.isNumber = false;
        } else {
            arguments[0] = RowExpressions.castInt(arguments[0]);
            this.isNumber = true;
        }

        this.returnType = DataTypes.NULLABLE_DOUBLE;
    }

    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        if (this.arguments.length == 0) {
            // With no argument, wasNull is cleared so the constant is never read as null.
            return (new BytecodeBlock()).append(context.getWasNull().set(BytecodeExpressions.constantFalse())).append(BytecodeExpressions.constantDouble(3.141592653589793D));
        } else if (!this.isNumber) {
            // A non-numeric argument is never compiled. The code sets wasNull and pushes 0.0, so
            // the call evaluates to null.
            return (new io.airlift.bytecode.BytecodeBlock()).append(context.getWasNull().set(BytecodeExpressions.constantTrue())).pushJavaDefault(Double.TYPE);
        } else {
            BytecodeNode child = rowExpressionCompiler.compile(this.arguments[0], context);
            // If the argument is null, wasNull stays set and 0.0 replaces the value, so the result
            // is null. Otherwise the int is widened and multiplied by π, for example pi(2) gives
            // 6.283185307179586.
            return new io.airlift.bytecode.BytecodeBlock().append(child).append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(this.arguments[0].getPrimitiveType()).pushJavaDefault(Double.TYPE)).ifFalse(new BytecodeBlock().append(OpCode.I2D).append(BytecodeExpressions.constantDouble(3.141592653589793D)).append(OpCode.DMUL)));
        }
    }
}
