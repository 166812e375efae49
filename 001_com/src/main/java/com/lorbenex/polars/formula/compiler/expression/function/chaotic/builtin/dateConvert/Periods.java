/*
 * Declares the period functions for formulas, one nested class per @FunctionName. PreviousYear
 * builds its own bytecode: it emits the argument and then branches on the wasNull flag. On null it
 * discards the value and pushes 0; otherwise it calls lastYear to subtract one. Every other nested
 * class only passes its arguments to PeriodDateTwoParaMeter or PeriodDateThreeParaMeter and
 * returns a name string from functionName(), so their code generation comes from that base. A new
 * variant needs a choice of one of those two bases and its own string.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

public class Periods {

    /**
     * Works on a single int year; only arguments[0] is read by this class, in both the constructor
     * and generateCall.
     */
    @FunctionName("@previous_period_year")
    public static class PreviousYear extends CallFunction {

        public PreviousYear(RowExpression... arguments) {
            super(arguments);
            // arguments[0] is read unconditionally, so at least one argument is required. A
            // nullable input type gives NULLABLE_INT; any other type gives plain INT.
            this.returnType = DataTypes.isNullable(arguments[0].getType()) ? DataTypes.NULLABLE_INT : DataTypes.INT;
        }


        @Override
        public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
            // The branch below relies on the argument's code having set the context's wasNull flag
            // when the value is null.
            BytecodeNode arg = rowExpressionCompiler.compile(this.arguments[0], context);
            // On null, the value is popped using the argument's own primitive type so the stack
            // stays balanced, and an int 0 is pushed in its place; the flag itself is left as it
            // is. On non-null, lastYear turns 2024 into 2023 on the stack.
            return new BytecodeBlock()
                    .append(arg)
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(this.arguments[0].getPrimitiveType()).push(0))
                            .ifFalse(new BytecodeBlock().invokeStatic(PreviousYear.class, "lastYear", int.class, int.class))
                    );
        }

        /**
         * Must stay public and static with signature (int)int, because generateCall names it by
         * string and types in invokeStatic. Int subtraction wraps, so Integer.MIN_VALUE gives
         * Integer.MAX_VALUE.
         */
        public static int lastYear(int year) {
            return year - 1;
        }
    }


    /**
     * Like every class after it, this one adds no fields or code. It differs from its siblings
     * only in the base it extends and the string functionName() returns.
     */
    @FunctionName("@previous_period_month_of_year")
    public static class PreviousMonthOfYear extends PeriodDateTwoParaMeter {
        public PreviousMonthOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastMonthByYear";
        }
    }


    /**
     * Day-of-year and day-of-month use the three-parameter base, unlike the month-of-year variant
     * above, which uses the two-parameter one.
     */
    @FunctionName("@previous_period_day_of_year")
    public static class PreviousDayOfYear extends PeriodDateThreeParaMeter {
        public PreviousDayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastDayByYear";
        }
    }

    @FunctionName("@previous_period_day_of_month")
    public static class PreviousDayOfMonth extends PeriodDateThreeParaMeter {
        public PreviousDayOfMonth(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastDayByMonth";
        }
    }


    @FunctionName("@previous_period_quarter_of_year")
    public static class PreviousQuarter extends PeriodDateTwoParaMeter {
        public PreviousQuarter(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastQuarterByYear";
        }
    }


    /**
     * The week variants come in pairs. The week-of-year forms (ISO and plain) use the
     * two-parameter base, while the day-of-week and weekday forms use the three-parameter base.
     */
    @FunctionName("@previous_period_isoweek_of_year")
    public static class PreviousISOWeek extends PeriodDateTwoParaMeter {
        public PreviousISOWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastISOWeekByYear";
        }
    }


    @FunctionName("@previous_period_day_of_isoweek")
    public static class PreviousDayOfISOWeek extends PeriodDateThreeParaMeter {
        public PreviousDayOfISOWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastDayByISOWeek";
        }
    }


    @FunctionName("@previous_period_isoweekday_of_year")
    public static class PreviousISOWeekDayOfYear extends PeriodDateThreeParaMeter {
        public PreviousISOWeekDayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            // Spelled WeekDay with a capital D, while the same-period and anls counterparts spell
            // it Weekday, so copy these strings per class rather than by pattern.
            return "lastISOWeekDayByYear";
        }
    }


    @FunctionName("@previous_period_week_of_year")
    public static class PreviousWeek extends PeriodDateTwoParaMeter {
        public PreviousWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastWeekByYear";
        }
    }


    @FunctionName("@previous_period_day_of_week")
    public static class PreviousDayOfWeek extends PeriodDateThreeParaMeter {
        public PreviousDayOfWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastDayByWeek";
        }
    }


    /**
     * Uses the same WeekDay capitalisation as the ISO form above and, like it, the three-parameter
     * base.
     */
    @FunctionName("@previous_period_weekday_of_year")
    public static class PreviousWeekDayOfYear extends PeriodDateThreeParaMeter {
        public PreviousWeekDayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastWeekDayByYear";
        }
    }

    /**
     * The same-period group starts here, and every returned name begins with lastSame. Day-of-year
     * takes the two-parameter base, whereas day-of-month, day-of-quarter and day-of-ISO-week take
     * the three-parameter base.
     */
    @FunctionName("@same_period_day_of_year")
    public static class SameDayOfYear extends PeriodDateTwoParaMeter {
        public SameDayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameDayOfYear";
        }
    }

    @FunctionName("@same_period_day_of_month")
    public static class SameDayOfMonth extends PeriodDateThreeParaMeter {
        public SameDayOfMonth(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameDayOfMonth";
        }
    }

    @FunctionName("@same_period_day_of_quarter")
    public static class SameDayOfQuarter extends PeriodDateThreeParaMeter {
        public SameDayOfQuarter(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameDayOfQuarter";
        }
    }


    @FunctionName("@same_period_day_of_isoweek")
    public static class SameDayOfISOWeek extends PeriodDateThreeParaMeter {
        public SameDayOfISOWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameDayOfISOWeek";
        }
    }


    /**
     * From here to the end of the same-period group, the week, month and quarter forms use the
     * two-parameter base, and the weekday and day-of-week forms use the three-parameter base.
     */
    @FunctionName("@same_period_isoweek_of_year")
    public static class SameISOWeekOfYear extends PeriodDateTwoParaMeter {
        public SameISOWeekOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameISOWeekOfYear";
        }
    }


    @FunctionName("@same_period_month_of_year")
    public static class SameMonthOfYear extends PeriodDateTwoParaMeter {
        public SameMonthOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameMonthOfYear";
        }
    }


    @FunctionName("@same_period_quarter_of_year")
    public static class SameQuarterOfYear extends PeriodDateTwoParaMeter {
        public SameQuarterOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameQuarterOfYear";
        }
    }


    /**
     * Returns lastSameISOWeekdayOfYear with a lowercase d, unlike lastISOWeekDayByYear in the
     * previous-period group.
     */
    @FunctionName("@same_period_isoweekday_of_year")
    public static class SameISOWeekdayOfYear extends PeriodDateThreeParaMeter {
        public SameISOWeekdayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameISOWeekdayOfYear";
        }
    }


    @FunctionName("@same_period_day_of_week")
    public static class SameDayOfWeek extends PeriodDateThreeParaMeter {
        public SameDayOfWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameDayOfWeek";
        }
    }


    @FunctionName("@same_period_week_of_year")
    public static class SameWeekOfYear extends PeriodDateTwoParaMeter {
        public SameWeekOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameWeekOfYear";
        }
    }


    @FunctionName("@same_period_weekday_of_year")
    public static class SameWeekdayOfYear extends PeriodDateThreeParaMeter {
        public SameWeekdayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "lastSameWeekdayOfYear";
        }
    }


    @FunctionName("@anls_period_day_of_year")
    public static class AnlsDayOfYear extends PeriodDateTwoParaMeter {
        public AnlsDayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsDayOfYear";
        }
    }


    @FunctionName("@anls_period_day_of_month")
    public static class AnlsDayOfMonth extends PeriodDateThreeParaMeter {
        public AnlsDayOfMonth(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsDayOfMonth";
        }
    }


    @FunctionName("@anls_period_day_of_quarter")
    public static class AnlsDayOfQuarter extends PeriodDateThreeParaMeter {
        public AnlsDayOfQuarter(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsDayOfQuarter";
        }
    }


    @FunctionName("@anls_period_day_of_isoweek")
    public static class AnlsDayOfISOWeek extends PeriodDateThreeParaMeter {
        public AnlsDayOfISOWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsDayOfISOWeek";
        }
    }


    @FunctionName("@anls_period_isoweek_of_year")
    public static class AnlsISOWeekOfYear extends PeriodDateTwoParaMeter {
        public AnlsISOWeekOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsISOWeekOfYear";
        }
    }


    @FunctionName("@anls_period_month_of_year")
    public static class AnlsMonthOfYear extends PeriodDateTwoParaMeter {
        public AnlsMonthOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsMonthOfYear";
        }
    }


    @FunctionName("@anls_period_quarter_of_year")
    public static class AnlsQuarterOfYear extends PeriodDateTwoParaMeter {
        public AnlsQuarterOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsQuarterOfYear";
        }
    }


    /**
     * Day-of-week uses the three-parameter base, matching SameDayOfWeek and PreviousDayOfWeek.
     */
    @FunctionName("@anls_period_day_of_week")
    public static class AnlsDayOfWeek extends PeriodDateThreeParaMeter {
        public AnlsDayOfWeek(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsDayOfWeek";
        }
    }


    @FunctionName("@anls_period_week_of_year")
    public static class AnlsWeekOfYear extends PeriodDateTwoParaMeter {
        public AnlsWeekOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsWeekOfYear";
        }
    }


    @FunctionName("@anls_period_isoweekday_of_year")
    public static class AnlsISOWeekdayOfYear extends PeriodDateThreeParaMeter {
        public AnlsISOWeekdayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsISOWeekdayOfYear";
        }
    }


    /**
     * Last variant of the file; like the other weekday forms it uses the three-parameter base, and
     * its name spells Weekday with a lowercase d.
     */
    @FunctionName("@anls_period_weekday_of_year")
    public static class AnlsWeekdayOfYear extends PeriodDateThreeParaMeter {
        public AnlsWeekdayOfYear(RowExpression... arguments) {
            super(arguments);
        }

        @Override
        protected String functionName() {
            return "anlsWeekdayOfYear";
        }
    }
}
