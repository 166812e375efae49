/*
 * Implements unary plus. It accepts exactly one numeric operand, gives the result the operand's
 * own type, and compiles to the operand's bytecode with nothing added.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;

@StandardFunction(StdFunction.POSITIVE)
public class PositiveFunction extends CallFunction {

  public PositiveFunction(RowExpression... arguments) {
    super(arguments);
  }

  @Override
  protected void checkArgSize(RowExpression... arguments) {
    Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
  }

  @Override
  protected void checkArgType(RowExpression... arguments) {
    Preconditions
        .checkArgument(DataTypes.isNumber(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
  }

  @Override
  protected void defineReturnType(RowExpression... arguments) {
    // The return type is the operand's type itself, so an INT stays INT and a nullable operand
    // stays nullable.
    returnType = arguments[0].getType();
  }

  @Override
  public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
    // No instruction or null check is added, so the operand's value and whatever null flag it sets
    // pass through unchanged, and +x compiles exactly as x.
    return rowExpressionCompiler.compile(arguments[0], context);
  }
}
