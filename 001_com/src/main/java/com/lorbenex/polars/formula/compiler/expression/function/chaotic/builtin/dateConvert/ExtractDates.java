/*
 * Registers the extract formulas. Each nested class binds one formula name to one DateFunctionType
 * and hands its arguments to ExtractDate, which does all checking and code generation. A new
 * function needs a new nested class with its own name and a type of kind EXTRACT that
 * DateFunctionHelper.getMethod can resolve. The emitted call always turns a long date into an int.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.utils.DateFunctionType;

/**
 * extract 日期相关函数，从一个日期中获取对应的年月日时分秒等信息
 */
public class ExtractDates {

    /**
     * 获取日期中的时（返回值 int 型）
     */
    @FunctionName("@extract_hour")
    public static class ExtractHour extends ExtractDate {

        /**
         * Exactly one argument is required; zero or two fail the ExtractDate precondition when the
         * formula is built.
         */
        public ExtractHour(RowExpression... arguments) {
            super(DateFunctionType.HOUR, arguments);
        }
    }

    /**
     * 获取日期中的分（返回值 int 型）
     */
    @FunctionName("@extract_minute")
    public static class ExtractMinute extends ExtractDate {

        /**
         * In generated code a null input gives int 0, and the result type is NULLABLE_INT when the
         * argument type is nullable.
         */
        public ExtractMinute(RowExpression... arguments) {
            super(DateFunctionType.MINUTE, arguments);
        }
    }

    /**
     * 获取日期中的秒（返回值 int 型）
     */
    @FunctionName("@extract_second")
    public static class ExtractSecond extends ExtractDate {

        /**
         * The emitted call uses whatever helper method name DateFunctionHelper.getMethod returns
         * for SECOND.
         */
        public ExtractSecond(RowExpression... arguments) {
            super(DateFunctionType.SECOND, arguments);
        }
    }

    /**
     * 获取日期中的日（返回值 int 型）
     * every month, first date increment from 1, week not included
     */
    @FunctionName("@extract_day_of_month")
    public static class ExtractDayOfMonth extends ExtractDate {

        public ExtractDayOfMonth(RowExpression... arguments) {
            super(DateFunctionType.DAY_OF_MONTH, arguments);
        }
    }

    /**
     * 获取日期对应的是星期几，周日-周六。返回值类型为 int
     * every week, first weekday increment from 1, week not included
     */
    @FunctionName("@extract_day_of_week")
    public static class ExtractDayOfWeek extends ExtractDate {

        /**
         * The numbering of weekdays is fixed by the helper method resolved for DAY_OF_WEEK; this
         * class only passes the type through.
         */
        public ExtractDayOfWeek(RowExpression... arguments) {
            super(DateFunctionType.DAY_OF_WEEK, arguments);
        }
    }

    /**
     * 获取日期对应一年中的第几天，范围为1-366（闰年）。返回值类型为 int
     * 1月1日为1
     */
    @FunctionName("@extract_day_of_year")
    public static class ExtractDayOfYear extends ExtractDate {

        public ExtractDayOfYear(RowExpression... arguments) {
            super(DateFunctionType.DAY_OF_YEAR, arguments);
        }
    }

    /**
     * 获取日期中的年（返回值 int 型）
     */
    @FunctionName("@extract_year")
    public static class ExtractYear extends ExtractDate {

        public ExtractYear(RowExpression... arguments) {
            super(DateFunctionType.YEAR, arguments);
        }
    }

    /**
     * 获取日期中的月（返回值 int 型）
     */
    @FunctionName("@extract_month")
    public static class ExtractMonth extends ExtractDate {

        public ExtractMonth(RowExpression... arguments) {
            super(DateFunctionType.MONTH, arguments);
        }
    }

    /**
     * 获取日期所在年的第几周（返回值 int 型）
     * every year, first week increment from 1, 每周周日为一周的第一天，周日到周六
     */
    @FunctionName("@extract_week_of_year")
    public static class ExtractWeekOfYear extends ExtractDate {

        public ExtractWeekOfYear(RowExpression... arguments) {
            // The week-start rule lives in the helper method resolved for WEEK_OF_YEAR; this class
            // and ExtractISOWeekOfYear differ only in the type they pass.
            super(DateFunctionType.WEEK_OF_YEAR, arguments);
        }
    }

    /**
     * 获取日期所在年的第几周（返回值 int 型）
     * every year, first week increment from 1, 每周周一为一周的第一天，周一到周日
     */
    @FunctionName("@extract_isoweek_of_year")
    public static class ExtractISOWeekOfYear extends ExtractDate {

        public ExtractISOWeekOfYear(RowExpression... arguments) {
            super(DateFunctionType.ISOWEEK_OF_YEAR, arguments);
        }
    }

    /**
     * 获取日期时间对应iso的年（返回值 int 型）
     */
    @FunctionName("@extract_isoweekyear")
    public static class ExtractISOWeekYear extends ExtractDate {

        public ExtractISOWeekYear(RowExpression... arguments) {
            // toStringDeprecated prints ISOWEEKYEAR as the call name, not the formula name
            // @extract_isoweekyear.
            super(DateFunctionType.ISOWEEKYEAR, arguments);
        }
    }

    /**
     * 返回季度
     */
    @FunctionName("@extract_quarter")
    public static class ExtractQuarter extends ExtractDate {

        public ExtractQuarter(RowExpression... arguments) {
            // Like the others, this has no logic of its own; range and numbering come from the
            // helper method for QUARTER.
            super(DateFunctionType.QUARTER, arguments);
        }
    }
}
