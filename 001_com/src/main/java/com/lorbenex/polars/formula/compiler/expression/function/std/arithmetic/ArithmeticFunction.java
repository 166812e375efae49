/*
 * Shared base for two-operand arithmetic. A subclass picks the result type from both operand types
 * and the JVM opcode for that type. This class wraps each operand in a CAST to the result type and
 * emits bytecode that stops at the first null operand. The result type must be known before the
 * casts are built, and the casts put both operands on the stack with the same primitive type.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;

public abstract class ArithmeticFunction extends CallFunction {

  public ArithmeticFunction(RowExpression... arguments) {
    super(arguments);
    // cast both operands to the common result type
    arguments[0] = StdFunction.call(StdFunction.CAST, arguments[0], RowExpressions.constant(returnType.toString()));
    arguments[1] = StdFunction.call(StdFunction.CAST, arguments[1], RowExpressions.constant(returnType.toString()));
  }

  @Override
  protected void checkArgSize(RowExpression... arguments) {
    Preconditions.checkArgument(arguments.length == 2, wrongArgSizeMessage(arguments.length, 2));
  }

  @Override
  protected void defineReturnType(RowExpression... arguments) {
    returnType = checkAndCastType(arguments[0].getType(), arguments[1].getType());
  }

  @Override
  public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
    BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
    BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
    BytecodeNode wasNull = context.getWasNull();
    return new BytecodeBlock()
        .append(left)
        .append(new IfStatement().condition(wasNull)
            .ifTrue(new BytecodeBlock()
                .pop(arguments[0].getPrimitiveType())
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor()))
            ).ifFalse(new BytecodeBlock()
                .append(right)
                .append(new IfStatement().condition(wasNull)
                    .ifTrue(new BytecodeBlock()
                        .pop(arguments[1].getPrimitiveType())
                        .pop(arguments[1].getPrimitiveType())
                        .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor())))
                    .ifFalse(new BytecodeBlock().append(getOpCode())))
            )
        );
  }

  /**
   * Returns the result type for two operand types, or throws for types the operation rejects.
   */
  protected abstract DataType checkAndCastType(DataType arg1, DataType arg2);

  protected abstract OpCode getOpCode();

}
