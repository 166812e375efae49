/*
 * Rewrites a two-argument date call into another expression chosen by a constant unit string; it
 * builds expressions and emits no bytecode itself. apply checks the arguments, upper-cases the
 * unit and dispatches on it. Single-letter units (Y, M, D, P, Q, W) become an extraction of that
 * part when the input type carries it. Two-letter units (YW, YM, YQ, MD) become a cast to the
 * matching composite date type. An input type that lacks the requested part yields a constant
 * VALUE error instead of an exception, while an unknown unit throws.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date;

import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast.DateUDFTypeCasters;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert.EXCEL_EXTRACT_DATE;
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

import java.util.function.Function;

public class COMBINE_DATE implements Function<RowExpression[], RowExpression> {

    @Override
    public RowExpression apply(RowExpression[] args) {
        Preconditions.checkArgument(args.length == 2, "expect 2 args but got " + args.length);
        DataType temporalType = args[0].getType();
        Preconditions.checkArgument(DataTypes.isDateTime(temporalType)
                || temporalType instanceof ErrableExtendedDateType, "expect date or compose date");
        // The unit must be a string constant, because its value is read now to choose the
        // expression; a column or computed unit fails this check.
        Preconditions.checkArgument(args[1] instanceof ConstantExpression && args[1].getType().isString());
        String unit = ((ConstantExpression) args[1]).getValue().toString();
        // Matching ignores case, so "ym" and "YM" both reach processYM. Example: a YearMonth input
        // with "p" reaches extractPeriod, which returns the VALUE error constant; a unit such as
        // "H" reaches the default case and throws.
        switch (unit.toUpperCase()) {
            case "Y":
                return extractYear(args[0]);
            case "M":
                return extractMonth(args[0]);
            case "D":
                return extractDay(args[0]);
            case "P":
                return extractPeriod(args[0]);
            case "Q":
                return extractQuarter(args[0]);
            case "W":
                return extractWeek(args[0]);
            case "YW":
                return processYW(args[0]);
            case "YM":
                return processYM(args[0]);
            case "YQ":
                return processYQ(args[0]);
            case "MD":
                return processMD(args[0]);
            default:
                throw new UnsupportedOperationException("unsupported unit " + unit);
        }
    }

    /**
     * Each extract helper accepts date-time types plus the composite types that hold that part.
     * Any other type gets a constant VALUE error typed ERRABLE_NULLABLE_INT, which is the same
     * type for every part.
     */
    private static RowExpression extractQuarter(RowExpression arg) {
        DataType type = arg.getType();
        if (type instanceof YearSeasonType ||
                DataTypes.isDateTime(type)) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_QUARTER(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    private static RowExpression extractWeek(RowExpression arg) {
        DataType type = arg.getType();
        if (type instanceof YearWeekType || DataTypes.isDateTime(type)) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_WEEK_OF_YEAR(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    private static RowExpression extractDay(RowExpression arg) {
        DataType type = arg.getType();
        if (DataTypes.isDateTime(type) || type instanceof MonthDayType) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_DAY_OF_MONTH(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    private static RowExpression extractMonth(RowExpression arg) {
        DataType type = arg.getType();
        if (DataTypes.isDateTime(type) || type instanceof MonthDayType || type instanceof YearMonthType) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_MONTH(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    /**
     * Year is accepted from every composite type that starts with a year; MonthDayType has none
     * and gets the error.
     */
    private static RowExpression extractYear(RowExpression arg) {
        DataType type = arg.getType();
        if (DataTypes.isDateTime(type) || type instanceof YearWeekType ||
                type instanceof YearMonthType || type instanceof YearPeriodType
                || type instanceof YearSeasonType) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_YEAR(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    /**
     * Period exists only in YearPeriodType, so even date-time inputs get the error here.
     */
    private static RowExpression extractPeriod(RowExpression arg) {
        DataType type = arg.getType();
        if (type instanceof YearPeriodType) {
            return new EXCEL_EXTRACT_DATE.EXTRACT_PERIOD(new RowExpression[]{arg});
        } else {
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.ERRABLE_NULLABLE_INT);
        }
    }

    /**
     * The YW, YM and MD casts are built for any input type; whether the input converts is left to
     * the caster classes.
     */
    private static RowExpression processYW(RowExpression arg) {
        return new DateUDFTypeCasters.Cast2YearWeek(arg);
    }

    private static RowExpression processYM(RowExpression arg) {
        return new DateUDFTypeCasters.Cast2YearMonth(arg);
    }

    /**
     * YQ is the only two-letter unit checked here, and its error is typed YEAR_SEASON rather than
     * the int error type.
     */
    private static RowExpression processYQ(RowExpression arg) {
        DataType type = arg.getType();
        if (type instanceof YearMonthType) {
            // YearMonth 不支持转 YearSeason
            return new ConstantExpression(ErrorValueType.VALUE, HiDataTypes.YEAR_SEASON);
        } else {
            return new DateUDFTypeCasters.Cast2YearSeason(arg);
        }
    }

    private static RowExpression processMD(RowExpression arg) {
        return new DateUDFTypeCasters.Cast2MonthDay(arg);
    }

}
