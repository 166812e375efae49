/*
 * Compiles the formula's unary plus as a no-op that returns the operand's own bytecode, so its
 * value and null flag pass through unchanged.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;

import io.airlift.bytecode.BytecodeNode;

@FunctionName(value = "@positive")
public class PositiveFunction extends CallFunction {

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // No instruction is added, so +x yields exactly the bytecode and stack value of x.
        return rowExpressionCompiler.compile(arguments[0], context);
    }

    public PositiveFunction(RowExpression... arguments) {
        super(arguments);
        // The result type is the operand's type, with no cast, so an int stays an int.
        returnType = arguments[0].getType();
    }
}
