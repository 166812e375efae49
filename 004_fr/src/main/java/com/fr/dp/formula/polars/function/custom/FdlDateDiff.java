/*
 * Compiled date-difference call taking a start and an end date-time plus a constant unit string.
 * The constructor resolves the unit once into the name of one of the static diff methods.
 * generateCall emits bytecode that pushes both dates as longs, leaves a default int behind when
 * either is null, and otherwise invokes that method with (start, end). Every diff method computes
 * end minus start, so a reversed pair gives a negative result.
 */
package com.fr.dp.formula.polars.function.custom;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;

public class FdlDateDiff extends CallFunction {
  private final String methodName;

  public FdlDateDiff(RowExpression... arguments) {
    super(arguments);
    // Requires the third argument to be a ConstantExpression holding a String, because the unit is
    // fixed when the expression is built, not per row.
    methodName = getMethodNameByUnit((String) ((ConstantExpression) arguments[2]).getValue());
  }

  /**
   * 根据开始日期以及结束日期，返回年的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 年的差值
   */
  public static int diffYear(long start, long end) {
    // Compares the year fields only, so from 31 Dec 2020 to 1 Jan 2021 gives 1.
    return DateFunctionHelper.getYear(end) - DateFunctionHelper.getYear(start);
  }

  /**
   * 根据开始日期以及结束日期，返回月的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 月的差值
   */
  public static int diffMonths(long start, long end) {
    // Counts calendar month boundaries: from Nov 2020 to Feb 2021 gives 12*(2021-2020) + 2 - 11 =
    // 3, whatever the days are.
    return 12 * (DateFunctionHelper.getYear(end) - DateFunctionHelper.getYear(start)) + DateFunctionHelper.getMonth(end) - DateFunctionHelper.getMonth(start);
  }


  /**
   * 根据开始日期以及结束日期，返回日的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 日的差值
   */
  public static int diffDays(long start, long end) {
    // 24*60*60*1000 = 86,400,000 fits in an int and is then widened to double.
    double millSecondsOfOneDay = 24 * 60 * 60 * 1000;
    // Divides as a double and truncates toward zero: 36 hours gives 1.5, then 1; minus 36 hours
    // gives -1.
    return (int) ((end - start) / millSecondsOfOneDay);
  }


  /**
   * 根据开始日期以及结束日期，返回每月中天数的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 每月中的天数
   */
  public static int diffDaysOfMonth(long start, long end) {
    // Uses the day fields alone, so from the 31st to the 1st gives -30.
    return DateFunctionHelper.getDayOfMonth(end) - DateFunctionHelper.getDayOfMonth(start);
  }

  /**
   * 根据开始日期以及结束日期，返回年中月份的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 年中的月份的差值
   */
  public static int diffMonthOfYear(long start, long end) {
    // Month fields only, so years are ignored: from Nov 2020 to Feb 2021 gives -9.
    return DateFunctionHelper.getMonth(end) - DateFunctionHelper.getMonth(start);
  }

  /**
   * 根据开始日期以及结束日期，返回年中天数的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 年中的天数的差值
   */
  public static int diffDaysOfYear(long start, long end) {
    return DateFunctionHelper.getDayOfYear(end) - DateFunctionHelper.getDayOfYear(start);
  }

  /**
   * 根据开始日期以及结束日期，返回周的差值
   *
   * @param start 开始日期
   * @param end   结束日期
   * @return 周的差值
   */
  public static int diffWeeks(long start, long end) {
    // The helper's result is narrowed to int, as in the hour, minute and second variants below.
    return (int)DateFunctionHelper.weekDiff(start,end);
  }

  public static int diffHours(long start, long end) {
    return (int) DateFunctionHelper.timeDiffHour(start, end);
  }

  public static int diffMinutes(long start, long end) {
    return (int)DateFunctionHelper.timeDiffMinute(start, end);
  }

  public static int diffSeconds(long start, long end) {
    return (int)DateFunctionHelper.timeDiffSecond(start, end);
  }


  @Override
  protected void checkArgSize(RowExpression... arguments) {
    // Exactly start, end and unit.
    Preconditions.checkArgument(arguments.length == 3, wrongArgSizeMessage(arguments.length, 3));
  }

  @Override
  protected void defineReturnType(RowExpression... arguments) {
    this.returnType = DataTypes.NULLABLE_INT;
  }

  @Override
  protected void checkArgType(RowExpression... arguments) {
    // Both dates must be date-time typed, and the unit a constant string, as the constructor
    // already assumes.
    Preconditions.checkArgument(DataTypes.isDateTime(arguments[0].getType()), wrongArgTypeMessage(0, arguments[0].getType(), "DateTime"));
    Preconditions.checkArgument(DataTypes.isDateTime(arguments[1].getType()), wrongArgTypeMessage(1, arguments[1].getType(), "DateTime"));
    Preconditions.checkArgument(DataTypes.isString(arguments[2].getType()) && arguments[2] instanceof ConstantExpression, wrongArgTypeMessage(2, arguments[2].getType(), "Constant string"));
  }

  @Override
  public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
    // Both operands are compiled before any code is emitted; each one pushes a long and sets
    // wasNull.
    BytecodeNode left = rowExpressionCompiler.compile(arguments[0], context);
    BytecodeNode right = rowExpressionCompiler.compile(arguments[1], context);
    BytecodeNode wasNull = context.getWasNull();
    // If the left value is null, its long is popped and int 0 pushed while wasNull stays set. If
    // only the right one is null, both longs are popped. Otherwise the two longs stay on the stack
    // in (start, end) order for the static call.
    return new BytecodeBlock().setDescription("FdlDateDiff " + arguments[0].getType().getName() + " " + arguments[1].getType().getName())
      .append(left)
      .append(new IfStatement()
        .condition(wasNull)
        .ifTrue(new BytecodeBlock().setDescription("左值为空的处理")
          .pop(long.class)
          .pushJavaDefault(int.class))
        .ifFalse(new BytecodeBlock().append(right)
          .append(new IfStatement()
            .condition(wasNull)
            .ifTrue(new BytecodeBlock().setDescription("右值为空的处理")
              .pop(long.class).pop(long.class).pushJavaDefault(int.class)
            )
            .ifFalse(new BytecodeBlock().append(new BytecodeBlock()
                .invokeStatic(ParameterizedType.type(getClass()), methodName, ParameterizedType.type(int.class), ParameterizedType.type(long.class), ParameterizedType.type(long.class)))
            )
          )
        )
      );
  }


  /**
   * Maps a unit to a method name; the match ignores case, so "mi" and "MI" both mean minutes,
   * while "M" is months. Any other unit throws UnsupportedOperationException, and a null unit
   * fails in toUpperCase.
   */
  private String getMethodNameByUnit(String unit) {
    String methodName;
    // 统一转成大写，防止传入的小写形式导致无法匹配
    switch (unit.toUpperCase()) {
      case "Y":
        methodName = "diffYear";
        break;
      case "M":
        methodName = "diffMonths";
        break;
      case "D":
        methodName = "diffDays";
        break;
      case "MD":
        methodName = "diffDaysOfMonth";
        break;
      case "YM":
        methodName = "diffMonthOfYear";
        break;
      case "YD":
        methodName = "diffDaysOfYear";
        break;
      case "W":
        methodName = "diffWeeks";
        break;
      case "H":
        methodName = "diffHours";
        break;
      case "MI":
        methodName = "diffMinutes";
        break;
      case "S":
        methodName = "diffSeconds";
        break;
      default:
        throw new UnsupportedOperationException("DateDiff unit wrong");
    }
    return methodName;
  }
}
