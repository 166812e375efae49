/*
 * Divides two numeric operands. The result type follows the wider operand, with float widened to
 * double. The shared arithmetic base casts both operands to that type and emits the divide
 * instruction chosen here.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.Scope;

@StandardFunction(StdFunction.DIVIDE)
public class DivideFunction extends ArithmeticFunction {

  private Scope scope;

  public DivideFunction(RowExpression... arguments) {
    super(arguments);
  }


  @Override
  protected DataType checkAndCastType(DataType arg1, DataType arg2) {
    DataType ret = null;

    if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
      return DataTypes.NULL;
    }
    if (DataTypes.isNumber(arg1) && DataTypes.isNumber(arg2)) {
      // One nullable operand makes the quotient nullable, e.g. NULLABLE_LONG divided by INT gives
      // NULLABLE_LONG.
      boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
      if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
        // FLOAT widens to DOUBLE, so FLOAT divided by INT gives a double quotient.
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
      } else {
        // Unlike addition, two int operands keep INT, so 7 / 2 with IDIV gives 3, truncated toward
        // zero.
        ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
      }
    } else {
      throw new UnsupportedOperationException("除法不支持类型: " + arg1 + " " + arg2);
    }
    return ret;
  }

  @Override
  protected OpCode getOpCode() {
    if (DataTypes.isDouble(returnType)) {
      // DDIV with a zero divisor gives infinity or NaN, while IDIV and LDIV throw
      // ArithmeticException at run time.
      return OpCode.DDIV;
    } else if (DataTypes.isLong(returnType)) {
      return OpCode.LDIV;
    } else if (DataTypes.isInt(returnType)) {
      return OpCode.IDIV;
    } else {
      throw new RuntimeException("返回类型有误");
    }
  }
}
