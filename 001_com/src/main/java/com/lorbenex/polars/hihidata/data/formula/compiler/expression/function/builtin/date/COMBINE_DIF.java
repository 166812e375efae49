/*
 * Compiles the "combinedif" formula function, which gives the signed whole-number difference
 * between two date-like values in a unit. The constructor sets up the arguments. It casts
 * date-time inputs to timestamps and requires both sides to share a type (year-period pairs go
 * through autoCastWith instead). When the unit is omitted it appends the type's finest unit as a
 * constant, and otherwise it checks the unit. generateCall turns extended date types into
 * timestamps, loads both values through returnNullLoad and chooses a static diff helper from the
 * unit and the type. A unit that does not fit the type compiles to a VALUE error constant.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2or3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date.EXCEL_DATEDIF;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.MonthDayType;
import com.lorbenex.polars.hihidata.data.type.YearMonthType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.hihidata.data.type.YearSeasonType;
import com.lorbenex.polars.hihidata.data.type.YearWeekType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

import java.util.Arrays;

@FunctionName("combinedif")
public class COMBINE_DIF extends Function2or3Arg {
    public COMBINE_DIF(RowExpression... arguments) {
        super(arguments);
        // The cast runs before the type checks below, so a date-time argument is checked as a
        // timestamp.
        if (DataTypes.isDateTime(arguments[0].getType())) {
            arguments[0] = RowExpressions.castTimestamp(arguments[0]);
        }
        if (DataTypes.isDateTime(arguments[1].getType())) {
            arguments[1] = RowExpressions.castTimestamp(arguments[1]);
        }
        DataType type0 = arguments[0].getType().unwrap();
        DataType type1 = arguments[1].getType().unwrap();

        // Accepts a timestamp or any extended date type except month-day.
        Preconditions.checkArgument(type0.isTimeStamp() || !(type0 instanceof MonthDayType) && type0 instanceof ErrableExtendedDateType, "combinedif does not support non-date input");
        Preconditions.checkArgument(type1.isTimeStamp() || !(type1 instanceof MonthDayType) && type1 instanceof ErrableExtendedDateType, "combinedif does not support non-date input");
        // Two year-period types skip the equality check and are passed through autoCastWith; any
        // other pair must be exactly equal.
        if (type0 instanceof YearPeriodType && type1 instanceof YearPeriodType) {
            ((YearPeriodType) type0).autoCastWith(type1);
        } else {
            Preconditions.checkArgument(type0.equals(type1), "type must be equal");
        }
        // In the two-argument form the array is widened to three and stored back into
        // this.arguments, so generateCall can always read the unit from arguments[2]; a year-month
        // pair, for example, gets the constant "M".
        if (arguments.length == 2) {
            String unit = getMinUnit(type0);
            arguments = Arrays.copyOf(arguments, 3);
            arguments[2] = RowExpressions.constant(unit);
            this.arguments = arguments;
        } else {
            // The unit must be a string constant, and it is upper-cased, so "m" is read as "M"; it
            // is not stored, and generateCall reads it again the same way.
            Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType().isString());
            String unitStr = ((ConstantExpression) arguments[2]).getValue().toString().toUpperCase();
            checkUnit(unitStr);
        }

        returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext compilerContext) {
        initVariable(compilerContext);

        OutlierBytecodeBlock bytecodeGenerationContext = new OutlierBytecodeBlock(compilerContext, generator)
                .returnType(returnType)
                .registerParameters(cast2Timestamp(arguments[0]), cast2Timestamp(arguments[1]))
                .returnNullLoad(0).returnNullLoad(1);

        DataType type0 = arguments[0].getType();
        // Upper-cased as in the constructor, so the comparisons below see the same letters that
        // checkUnit accepted.
        String unit = ((ConstantExpression) arguments[2]).getValue().toString().toUpperCase();

        // Date-time values allow only Y, M and D; a unit such as W falls through to the VALUE
        // error constant.
        if (DataTypes.isDateTime(type0)) {
            if ("Y".equals(unit) || "M".equals(unit) || "D".equals(unit)) {
                return diffByUnit(bytecodeGenerationContext, unit).visitEnd();
            }
            return generator.compile(new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT), compilerContext);
        }
        ErrableExtendedDateType type = ((ErrableExtendedDateType) type0);
        if (type instanceof YearMonthType) {
            if ("Y".equals(unit) || "M".equals(unit)) {
                return diffByUnit(bytecodeGenerationContext, unit).visitEnd();
            }
        } else if (type instanceof YearWeekType) {
            if ("Y".equals(unit) || "W".equals(unit)) {
                return diffByUnit(bytecodeGenerationContext, unit).visitEnd();
            }
        } else if (type instanceof YearSeasonType) {
            if ("Y".equals(unit)) {
                return diffByUnit(bytecodeGenerationContext, unit).visitEnd();
            } else if ("Q".equals(unit)) {
                // Quarters come from the month difference divided by 3 with IDIV, which truncates
                // toward zero: 7 months gives 2, and -7 gives -2.
                return diffByUnit(bytecodeGenerationContext, "M")
                        .push(3)
                        .append(OpCode.IDIV)
                        .visitEnd();
            }
        } else if (type instanceof YearPeriodType) {
            if ("Y".equals(unit)) {
                return diffByUnit(bytecodeGenerationContext, unit).visitEnd();
            } else if ("P".equals(unit)) {
                // Periods come from the day difference divided by the type's step: with a step of
                // 7, 20 days gives 2.
                return diffByUnit(bytecodeGenerationContext, "D")
                        .push(((YearPeriodType) type).getStep())
                        .append(OpCode.IDIV)
                        .visitEnd();
            }
        }
        // Reached when the unit does not suit the type, for example a year-month pair with "D".
        return generator.compile(new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT), compilerContext);
    }

    /**
     * Each unit maps to a static helper below that takes two longs and returns an int; any other
     * unit throws.
     */
    private static OutlierBytecodeBlock diffByUnit(OutlierBytecodeBlock block, String unit) {
        switch (unit) {
            case "Y":
                return block.invokeStatic(COMBINE_DIF.class, "diffYear", int.class, long.class, long.class);
            case "M":
                return block.invokeStatic(COMBINE_DIF.class, "diffMonths", int.class, long.class, long.class);
            case "D":
                return block.invokeStatic(COMBINE_DIF.class, "diffDays", int.class, long.class, long.class);
            case "W":
                return block.invokeStatic(COMBINE_DIF.class, "diffWeek", int.class, long.class, long.class);
            default:
                throw new UnsupportedOperationException(unit);
        }
    }

    /**
     * User-defined types are wrapped so the helpers always receive timestamp longs.
     */
    private static RowExpression cast2Timestamp(RowExpression expression) {
        return expression.getType().isUserDefine() ? new ExtendDateToTimestamp(expression) : expression;
    }

    /**
     * Timestamps, and any type not listed, fall back to days.
     */
    private static String getMinUnit(DataType dataType) {
        if (dataType.isTimeStamp()) {
            return "D";
        } else if (dataType instanceof YearMonthType) {
            return "M";
        } else if (dataType instanceof YearWeekType) {
            return "W";
        } else if (dataType instanceof YearSeasonType) {
            return "Q";
        } else if (dataType instanceof YearPeriodType) {
            return "P";
        }
        return "D";
    }

    /**
     * Only checks that the letter is one of six units; whether it fits the type is decided in
     * generateCall.
     */
    private static void checkUnit(String unit) {
        switch (unit) {
            case "D":
            case "M":
            case "W":
            case "Q":
            case "P":
            case "Y":
                break;
            default:
                throw new UnsupportedOperationException(unit);
        }
    }

    /**
     * EXCEL_DATEDIF is only ever called with start not after end; when the dates are reversed, the
     * forward result is negated, so swapping the arguments flips the sign.
     */
    @UsedByGeneratedCode
    public static int diffYear(long startDate, long endDate) {
        if (startDate <= endDate) {
            return EXCEL_DATEDIF.diffYear(startDate, endDate);
        } else {
            return -EXCEL_DATEDIF.diffYear(endDate, startDate);
        }
    }

    @UsedByGeneratedCode
    public static int diffMonths(long startDate, long endDate) {
        if (startDate <= endDate) {
            return EXCEL_DATEDIF.diffMonths(startDate, endDate);
        } else {
            return -EXCEL_DATEDIF.diffMonths(endDate, startDate);
        }
    }

    @UsedByGeneratedCode
    public static int diffDays(long startDate, long endDate) {
        if (startDate <= endDate) {
            return EXCEL_DATEDIF.diffDays(startDate, endDate);
        } else {
            return -EXCEL_DATEDIF.diffDays(endDate, startDate);
        }
    }

    /**
     * 604800000 is the number of milliseconds in seven days; the division truncates toward zero,
     * so 13 days gives 1 and -13 days gives -1.
     */
    @UsedByGeneratedCode
    public static int diffWeek(long startTime, long endTime) {
        return (int) ((endTime - startTime) / 604800000L);
    }
}
