/*
 * Compiles the formula function "pi" into bytecode that clears the shared was-null flag and then
 * pushes Math.PI as a double. It takes no operands and its result type is a plain double, so the
 * generated code is only these two steps.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.math.nonearg;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function0Arg;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

@FunctionName("pi")
public class EXCEL_PI extends Function0Arg {

    public EXCEL_PI(RowExpression... arguments) {
        super(arguments);
        this.returnType = DataTypes.DOUBLE;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // The flag is cleared before the constant is pushed, so code that reads it after this node
        // sees a non-null result whatever earlier expressions left in it.
        return new BytecodeBlock().append(compilerContext.getWasNull().set(BytecodeExpressions.constantFalse())
        ).append(BytecodeExpressions.constantDouble(Math.PI));
    }
}
