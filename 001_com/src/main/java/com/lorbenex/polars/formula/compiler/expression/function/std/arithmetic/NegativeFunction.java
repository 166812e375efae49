/*
 * Negates one numeric operand without changing its type. The constructor picks an int, long, float
 * or double negate instruction from the operand type. generateCall compiles the operand and
 * applies that instruction unless the operand was null. No cast is added here, unlike the
 * two-operand functions, so the instruction must match the operand's own type, which is also the
 * return type.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;

import java.util.function.Supplier;

@StandardFunction(StdFunction.NEGATIVE)
public class NegativeFunction extends CallFunction {

  /**
   * Set once in the constructor and called by each generateCall, which builds a fresh
   * one-instruction block each time.
   */
  private Supplier<BytecodeNode> functionSupplier;

  public NegativeFunction(RowExpression... arguments) {
    super(arguments);
    // The instruction follows the operand's declared type, e.g. LONG selects LNEG.
    if (DataTypes.isInt(arguments[0].getType())) {
      functionSupplier = this::intNeg;
    } else if (DataTypes.isLong(arguments[0].getType())) {
      functionSupplier = this::longNeg;
    } else if (DataTypes.isFloat(arguments[0].getType())) {
      functionSupplier = this::floatNeg;
    } else if (DataTypes.isDouble(arguments[0].getType())) {
      functionSupplier = this::doubleNeg;
    }
  }

  @Override
  protected void checkArgSize(RowExpression... arguments) {
    Preconditions.checkArgument(arguments.length == 1, wrongArgSizeMessage(arguments.length, 1));
  }

  @Override
  protected void checkArgType(RowExpression... arguments) {
    Preconditions
        .checkArgument(DataTypes.isNumber(arguments[0].getType()),
            wrongArgTypeMessage(0, arguments[0].getType(), "Number"));
  }

  @Override
  protected void defineReturnType(RowExpression... arguments) {
    // The result type is copied from the operand, so the negate instruction chosen for the operand
    // also fits the result.
    returnType = arguments[0].getType();
  }

  @Override
  public String toStringDeprecated() {
    return FunctionUtils.formatUnary("-", arguments[0]);
  }

  private BytecodeNode intNeg() {
    // INEG wraps at the smallest int: negating -2147483648 gives -2147483648.
    return new BytecodeBlock()
        .append(OpCode.INEG);
  }

  private BytecodeNode longNeg() {
    return new BytecodeBlock()
        .append(OpCode.LNEG);
  }

  private BytecodeNode floatNeg() {
    return new BytecodeBlock()
        .append(OpCode.FNEG);
  }

  private BytecodeNode doubleNeg() {
    return new BytecodeBlock()
        .append(OpCode.DNEG);
  }

  @Override
  public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
    BytecodeNode child = rowExpressionCompiler.compile(arguments[0], context);
    return new BytecodeBlock()
        .setDescription("and 函数")
        .append(child)
        .append(new IfStatement("negative 函数子值处理")
            .condition(context.getWasNull())
            .ifTrue(new BytecodeBlock()
                .pop(arguments[0].getType().accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)))
            .ifFalse(functionSupplier.get()));
  }
}
