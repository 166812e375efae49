/*
 * Compiles the one-argument extract functions, which return a single int field such as hour,
 * month, quarter or year from a date time or from an int-packed extended date value. Each nested
 * subclass fixes a DateFunctionType for date-time input. It may also widen isSupportInput and
 * supply a public static int decoder for the extended types it accepts. The constructor validates
 * the input type and picks an int return type. generateCall then emits code that runs the
 * argument, turns a null into 0, and otherwise calls either the DateFunctionHelper method or the
 * decoder; for errable expressions a trailing check replaces the result with 0 when an error was
 * flagged.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date.convert;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.DateFunctionType;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function1Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.MonthDayType;
import com.lorbenex.polars.hihidata.data.type.YearMonthType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.hihidata.data.type.YearSeasonType;
import com.lorbenex.polars.hihidata.data.type.YearWeekType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.tools.ShortShortPair;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;

import java.lang.reflect.Method;

/**
 * Extract functions for date fields.
 * <p>
 * The argument is a date time or, depending on the function, one of the extended date types
 * (month-day, year-month, year-week, year-season, year-period).
 */
public abstract class EXCEL_EXTRACT_DATE extends Function1Arg {

    /**
     * Unsupported input types are rejected here, so a bad formula fails while the expression tree
     * is being built rather than when rows are evaluated. isSupportInput is an overridable method
     * called from a constructor, so any override runs before the subclass's own field
     * initialisers.
     */
    protected EXCEL_EXTRACT_DATE(RowExpression... arguments) {
        super(arguments);

        if (!isSupportInput(arguments[0].getType())) {
            throw new UnsupportedOperationException(
                    String.format(
                            "%s does not support input type [%s]",
                            getFunctionName(),
                            arguments[0].getType()
                    )
            );
        }

        // The isErrable check comes first, so ERRABLE_NULLABLE_INT takes precedence over
        // nullability. Otherwise the result is nullable exactly when the argument is: a nullable
        // date time gives NULLABLE_INT, a non-null one plain INT.
        if (isErrable()) {
            this.returnType = HiDataTypes.ERRABLE_NULLABLE_INT;
        } else if (DataTypes.isNullable(arguments[0].getType())) {
            this.returnType = HiDataTypes.NULLABLE_INT;
        } else {
            this.returnType = HiDataTypes.INT;
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        // The compiled argument leaves its value on the operand stack, and the IfStatement below
        // reads the context's was-null flag immediately after it.
        BytecodeNode arg = rowExpressionCompiler.compile(arguments[0], compilerContext);
        BytecodeBlock body = null;
        try {
            // On null, the argument is popped at its own primitive width and int 0 is pushed, so
            // both branches leave exactly one int on the stack. Only the chosen side of the
            // ternary is evaluated, so DateFunctionHelper.getMethod is consulted only for
            // date-time input and every other accepted type goes through
            // getExtendDateHandleStaticMethod.
            body = new BytecodeBlock()
                    .append(arg)
                    .append(new IfStatement().condition(compilerContext.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(0))
                            .ifFalse(DataTypes.isDateTime(arguments[0].getType()) ?
                                    new BytecodeBlock().invokeStatic(DateFunctionHelper.getMethod(getDateFunctionType())) :
                                    InvokeInstruction.invokeStatic(getExtendDateHandleStaticMethod(arguments[0].getType()))
                            )
                    );


        } catch (NoSuchMethodException e) {
            // getMethod finds only public methods by exact name and parameter types, so a renamed
            // or non-public decoder surfaces here as a RuntimeException when the formula is
            // compiled.
            throw new RuntimeException(e);
        }
        // When the error flag is set, setWasNull(false) is appended, the int result is dropped
        // with a one-slot POP and ICONST_0 is pushed in its place. The single-slot POP matches the
        // int result type.
        if (isErrable()) {
            body.append(new IfStatement("判断是否发生了错误")
                    .condition(Variables.getWasErr(compilerContext))
                    .ifTrue(new BytecodeBlock()
                            .setDescription("处理错误")
                            .append(setWasNull(false))
                            .append(OpCode.POP)
                            .append(OpCode.ICONST_0)));
        }
        return body;

    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall(getDateFunctionType().name(), arguments);
    }

    /**
     * Selects the DateFunctionHelper method used for date-time input and the name printed by
     * toStringDeprecated.
     */
    public abstract DateFunctionType getDateFunctionType();

    /**
     * fixme 暂时仅支持 date time 之间的 extract
     */
    protected boolean isSupportInput(DataType dataType) {
        // Under this base rule only date-time input passes, so subclasses that keep it never reach
        // the base getExtendDateHandleStaticMethod.
        return DataTypes.isDateTime(arguments[0].getType());
    }

    /**
     * A subclass that widens isSupportInput must override this to return a public static method
     * taking an int. Otherwise generateCall throws UnsupportedOperationException for the added
     * types.
     */
    protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
        throw new UnsupportedOperationException();
    }

    /**
     * Second, minute, hour, day of week and day of year all keep the base date-time-only rule, so
     * none of them needs a decoder.
     */
    @FunctionName("@extract_second")
    public static class EXTRACT_SECOND extends EXCEL_EXTRACT_DATE {

        public EXTRACT_SECOND(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.SECOND;
        }
    }

    @FunctionName("@extract_minute")
    public static class EXTRACT_MINUTE extends EXCEL_EXTRACT_DATE {

        public EXTRACT_MINUTE(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.MINUTE;
        }
    }

    @FunctionName("@extract_hour")
    public static class EXTRACT_HOUR extends EXCEL_EXTRACT_DATE {

        public EXTRACT_HOUR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.HOUR;
        }
    }

    @FunctionName("@extract_day_of_month")
    public static class EXTRACT_DAY_OF_MONTH extends EXCEL_EXTRACT_DATE {

        public EXTRACT_DAY_OF_MONTH(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.DAY_OF_MONTH;
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            return DataTypes.isDateTime(dataType) || dataType instanceof MonthDayType;
        }

        /**
         * dataType is ignored because MonthDayType is the only non-date-time type this subclass
         * admits.
         */
        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            return EXTRACT_DAY_OF_MONTH.class.getMethod("extractDayFromMonthDay", int.class);
        }

        /**
         * The day is the second component of a month-day value's ShortShortPair encoding.
         */
        public static int extractDayFromMonthDay(int intBasedTemporal) {
            return ShortShortPair.decodeSecond(intBasedTemporal);
        }
    }

    @FunctionName("@extract_day_of_week")
    public static class EXTRACT_DAY_OF_WEEK extends EXCEL_EXTRACT_DATE {

        public EXTRACT_DAY_OF_WEEK(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.DAY_OF_WEEK;
        }
    }

    @FunctionName("@extract_day_of_year")
    public static class EXTRACT_DAY_OF_YEAR extends EXCEL_EXTRACT_DATE {

        public EXTRACT_DAY_OF_YEAR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.DAY_OF_YEAR;
        }
    }

    @FunctionName("@extract_month")
    public static class EXTRACT_MONTH extends EXCEL_EXTRACT_DATE {

        public EXTRACT_MONTH(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.MONTH;
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            return DataTypes.isDateTime(dataType) || dataType instanceof YearMonthType || dataType instanceof MonthDayType;
        }

        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            // The month sits in a different half depending on the type: it is the first component
            // of a month-day but the second of a year-month, hence two decoders.
            if (dataType instanceof MonthDayType) {
                return EXTRACT_MONTH.class.getMethod("extractMonthFromMonthDay", int.class);
            }
            return EXTRACT_MONTH.class.getMethod("extractMonthFromYearMonth", int.class);
        }

        public static int extractMonthFromMonthDay(int intBasedTemporal) {
            return ShortShortPair.decodeFirst(intBasedTemporal);
        }

        public static int extractMonthFromYearMonth(int intBasedTemporal) {
            return ShortShortPair.decodeSecond(intBasedTemporal);
        }
    }

    @FunctionName("@extract_week_of_year")
    public static class EXTRACT_WEEK_OF_YEAR extends EXCEL_EXTRACT_DATE {

        public EXTRACT_WEEK_OF_YEAR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.WEEK_OF_YEAR;
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            return DataTypes.isDateTime(dataType) || dataType instanceof YearWeekType;
        }

        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            // Year-week values are decoded directly by ShortShortPair.decodeSecond, taking the
            // week from the second component. This works because that method is public, static and
            // takes an int.
            return ShortShortPair.class.getMethod("decodeSecond", int.class);
        }
    }

    @FunctionName("@extract_quarter")
    public static class EXTRACT_QUARTER extends EXCEL_EXTRACT_DATE {

        public EXTRACT_QUARTER(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.QUARTER;
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            return DataTypes.isDateTime(dataType) || dataType instanceof YearSeasonType || dataType instanceof MonthDayType || dataType instanceof YearMonthType;
        }

        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            // YearMonthType and YearSeasonType are tested first. The final else serves
            // MonthDayType, the only other non-date-time type that isSupportInput admits here.
            if (dataType instanceof YearMonthType) {
                return EXTRACT_QUARTER.class.getMethod("extractSeasonFromYearMonth", int.class);
            } else if (dataType instanceof YearSeasonType) {
                return EXTRACT_QUARTER.class.getMethod("extractSeasonFromYearSeason", int.class);
            } else {
                return EXTRACT_QUARTER.class.getMethod("extractSeasonFromMonthDay", int.class);
            }
        }

        public static int extractSeasonFromYearMonth(int intBasedTemporal) {
            // Integer division groups months into quarters: month 5 gives (5-1)/3+1 = 2, month 12
            // gives 11/3+1 = 4, month 1 gives 0+1 = 1.
            return (ShortShortPair.decodeSecond(intBasedTemporal) - 1) / 3 + 1;
        }

        public static int extractSeasonFromYearSeason(int intBasedTemporal) {
            // A year-season value already holds the quarter as its second component, so no
            // arithmetic is needed.
            return ShortShortPair.decodeSecond(intBasedTemporal);
        }

        public static int extractSeasonFromMonthDay(int intBasedTemporal) {
            // This is the same month-to-quarter mapping, but the month is the first component of a
            // month-day value; for example, month 3 gives 2/3+1 = 1.
            return (ShortShortPair.decodeFirst(intBasedTemporal) - 1) / 3 + 1;
        }
    }

    @FunctionName("@extract_year")
    public static class EXTRACT_YEAR extends EXCEL_EXTRACT_DATE {

        public EXTRACT_YEAR(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            return DateFunctionType.YEAR;
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            // Each accepted extended type carries the year as its first component, so one decoder
            // serves all four. MonthDayType holds no year and is not accepted.
            return DataTypes.isDateTime(dataType) || dataType instanceof YearWeekType || dataType instanceof YearMonthType || dataType instanceof YearPeriodType || dataType instanceof YearSeasonType;
        }

        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            return EXTRACT_YEAR.class.getMethod("extractYearFromYearOther", int.class);
        }

        public static int extractYearFromYearOther(int intBasedTemporal) {
            return ShortShortPair.decodeFirst(intBasedTemporal);
        }
    }

    @FunctionName("@extract_period_of_year")
    public static class EXTRACT_PERIOD extends EXCEL_EXTRACT_DATE {

        public EXTRACT_PERIOD(RowExpression[] arguments) {
            super(arguments);
        }

        @Override
        public DateFunctionType getDateFunctionType() {
            throw new UnsupportedOperationException();
        }

        @Override
        protected boolean isSupportInput(DataType dataType) {
            // Only YearPeriodType is admitted, not date time, so generateCall always takes the
            // decoder branch and never calls the throwing getDateFunctionType.
            return dataType instanceof YearPeriodType;
        }

        @Override
        protected Method getExtendDateHandleStaticMethod(DataType dataType) throws NoSuchMethodException {
            return EXTRACT_PERIOD.class.getMethod("extractPeriod", int.class);
        }

        public static int extractPeriod(int intBasedTemporal) {
            // The period number is the second component of a year-period value.
            return ShortShortPair.decodeSecond(intBasedTemporal);
        }

    }
}
