/*
 * Subtracts two numeric operands. The result type is the operands' shared type when their base
 * types match, and the wider type otherwise. The shared arithmetic base casts both operands to
 * that type and emits the subtract instruction chosen here.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.arithmetic;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.OpCode;

@StandardFunction(StdFunction.MINUS)
public class MinusFunction extends ArithmeticFunction {

  public MinusFunction(RowExpression... arguments) {
    super(arguments);
  }

  @Override
  protected DataType checkAndCastType(DataType arg1, DataType arg2) {
    DataType ret = null;

    if (DataTypes.isNull(arg1) || DataTypes.isNull(arg2)) {
      return DataTypes.NULL;
    }
    if (DataTypes.isNumber(arg1) && DataTypes.isNumber(arg2)) {
      boolean isNullable = DataTypes.isNullable(arg1) || DataTypes.isNullable(arg2);
      // Matching base types skip the widening rules, so FLOAT minus FLOAT stays FLOAT and INT
      // minus NULLABLE_INT gives NULLABLE_INT.
      if (DataTypes.unwrapNullable(arg1).equals(DataTypes.unwrapNullable(arg2))) {
        if (isNullable) {
          // The type is rebuilt from the unwrapped first operand, so its nullability reflects both
          // operands and not just arg1.
          ret = DataTypes.createNullable(DataTypes.unwrapNullable(arg1));
        } else {
          ret = DataTypes.unwrapNullable(arg1);
        }
        return ret;
      }
      if (DataTypes.isDouble(arg1) || DataTypes.isDouble(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isFloat(arg1) || DataTypes.isFloat(arg2)) {
        // Mixed types reach the widening rules, e.g. FLOAT minus INT widens to DOUBLE.
        ret = isNullable ? DataTypes.NULLABLE_DOUBLE : DataTypes.DOUBLE;
      } else if (DataTypes.isLong(arg1) || DataTypes.isLong(arg2)) {
        ret = isNullable ? DataTypes.NULLABLE_LONG : DataTypes.LONG;
      } else {
        ret = isNullable ? DataTypes.NULLABLE_INT : DataTypes.INT;
      }
    } else {
      throw new UnsupportedOperationException("减法不支持类型: " + arg1 + " " + arg2);
    }
    return ret;
  }

  @Override
  protected OpCode getOpCode() {
    if (DataTypes.isDouble(returnType)) {
      return OpCode.DSUB;
    } else if (DataTypes.isLong(returnType)) {
      return OpCode.LSUB;
    } else if (DataTypes.isFloat(returnType)) {
      // A FLOAT result comes only from the same-type path above, because the widening branches
      // never return FLOAT.
      return OpCode.FSUB;
    } else if (DataTypes.isInt(returnType)) {
      return OpCode.ISUB;
    } else {
      throw new RuntimeException("返回类型有误");
    }
  }
}
