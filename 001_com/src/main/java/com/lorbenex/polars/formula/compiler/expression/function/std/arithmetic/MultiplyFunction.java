/*
 * Multiplies two numeric operands. The result type follows the wider operand, with float widened
 * to double. The shared arithmetic base casts both operands to that type and emits the multiply
 * instruction chosen here.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.OpCode;

@StandardFunction(StdFunction.MULTIPLY)
public class MultiplyFunction extends ArithmeticFunction {

  public MultiplyFunction(RowExpression... arguments) {
    super(arguments);
  }

  @Override
  protected DataType checkAndCastType(DataType arg1, DataType arg2) {
    DataType ret = null;

    // A NULL-typed operand returns NULL before the number check, so it is never rejected as a
    // non-number.
    if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
      return DataTypes.NULL;
    }

    if (DataTypes.isNumber(arg1) && DataTypes.isNumber(arg2)) {
      // One nullable operand makes the product nullable, e.g. NULLABLE_INT times DOUBLE gives
      // NULLABLE_DOUBLE.
      boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
      if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
      } else {
        // Two int operands keep INT, so the product wraps on overflow: 65536 * 65536 with IMUL
        // gives 0.
        ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
      }
    } else {
      throw new UnsupportedOperationException("乘法不支持类型: " + arg1 + " " + arg2);
    }
    return ret;
  }

  @Override
  protected OpCode getOpCode() {
    // Only double, long and int return types map to an opcode, and any other type throws.
    if (DataTypes.isDouble(returnType)) {
      return OpCode.DMUL;
    } else if (DataTypes.isLong(returnType)) {
      return OpCode.LMUL;
    } else if (DataTypes.isInt(returnType)) {
      return OpCode.IMUL;
    } else {
      throw new RuntimeException("返回类型有误");
    }
  }
}
