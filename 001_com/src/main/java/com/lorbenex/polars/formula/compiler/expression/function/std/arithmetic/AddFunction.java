/*
 * Adds two numeric operands. The result type is chosen from both operand types, and the shared
 * arithmetic base casts each operand to that type and emits the JVM add instruction returned here.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.OpCode;

@StandardFunction(StdFunction.ADD)
public class AddFunction extends ArithmeticFunction {

  public AddFunction(RowExpression... arguments) {
    super(arguments);
  }

  @Override
  public String toStringDeprecated() {
    return FunctionUtils.formatBinary("+", arguments[0], arguments[1]);
  }

  @Override
  protected DataType checkAndCastType(DataType arg1, DataType arg2) {
    DataType ret = null;

    // A NULL-typed operand returns NULL before the number check runs, so it is never rejected as a
    // non-number.
    if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
      return DataTypes.NULL;
    }
    if (DataTypes.isNumber(arg1) && DataTypes.isNumber(arg2)) {
      // One nullable operand makes the sum nullable, e.g. NULLABLE_INT plus LONG gives
      // NULLABLE_LONG.
      boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
      if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
      } else {
        // Two int operands still give LONG, so INT plus INT is computed with LADD in a 64-bit
        // value.
        ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
      }
    } else {
      throw new UnsupportedOperationException("加法不支持类型: " + arg1 + " " + arg2);
    }
    return ret;
  }

  @Override
  protected OpCode getOpCode() {
    // The number branches above only produce double or long, and any other return type reaches the
    // throw.
    if (DataTypes.isDouble(returnType)) {
      return OpCode.DADD;
    } else if (DataTypes.isLong(returnType)) {
      return OpCode.LADD;
    } else {
      throw new RuntimeException("返回类型有误");
    }
  }
}
