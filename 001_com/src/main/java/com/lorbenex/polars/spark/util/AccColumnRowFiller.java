/*
 * Builds RowFiller objects that read a date or timestamp column from a Spark InternalRow and write
 * one derived calendar part into a DataColumnBuilder, such as year, month, quarter, week, day, or
 * a truncated date. create walks the column's engine-side DataType with a visitor and picks a
 * filler class from two things: the Spark field's type and the AccessoryColumn.Type. When the type
 * is nullable, the chosen filler is wrapped in NullableRowFiller. Each filler keeps only the
 * source column index, ignores the col argument, reads that index directly, and compares rows by
 * the raw stored value rather than by the derived part.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.core.AccessoryColumn;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin.dateConvert.MonthDay;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.formula.utils.Proto2ServerWeekUtil;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.AbstractDataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.sql.Timestamp;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.types.DateType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.TimestampType;

/**
 * Holds only the static factory and the private filler classes, and keeps no state of its own.
 */
public class AccColumnRowFiller {

    /**
     * Returns the filler for one accessory column. origin is the source column's engine type,
     * originFields is its Spark field (used as the visitor context), originIndex is its position
     * in the Spark row, and acctype is the part to derive. An acctype outside the handled set
     * throws RuntimeException, and a Spark field that is neither DateType nor TimestampType throws
     * UnsupportedOperationException.
     */
    public static RowFiller create(StructField originFields, DataType origin, int originIndex, AccessoryColumn.Type acctype) {
        return origin.accept(new AbstractDataTypeVisitor<RowFiller, StructField>() {
            @Override
            public RowFiller visitTimestamp(TimestampDataType timestampType, StructField context) {
                // DateType values sit in the row as an int count of days since 1970-01-01, so
                // every filler in this branch reads getInt.
                if (context.dataType() instanceof DateType) {
                    switch (acctype) {
                        case YEAR:
                            return new YearAccDateType(originIndex);
                        case DATE:
                            return new DateAccDateType(originIndex);
                        case YEAR_MONTH:
                            return new YearMonthAccDateType(originIndex);
                        case MONTH:
                            return new MonthAccDateType(originIndex);
                        case QUARTER:
                            return new QuarterAccDateType(originIndex);
                        case YEAR_QUARTER:
                            return new YearQuarterAccDateType(originIndex);
                        case WEEK:
                            return new WeekAccDateType(originIndex);
                        case DAY_OF_MONTH:
                            return new Day_Of_Month_AccDateType(originIndex);
                        case DAY_OF_WEEK:
                            return new Day_Of_Week_AccDateType(originIndex);
                        case MONTH_DAY:
                            return new MonthDayAccDateType(originIndex);
                        case YEAR_WEEK:
                            return new YearWeekAccDateType(originIndex);
                        default:
                            // Reached for any acctype other than the eleven listed cases.
                            throw new RuntimeException("no support");
                    }
                } else {
                    // TimestampType values sit in the row as a long count of microseconds since
                    // the epoch, so every filler in this branch reads getLong.
                    if (context.dataType() instanceof TimestampType) {
                        switch (acctype) {
                            case YEAR:
                                return new YearAccTimeStampType(originIndex);
                            case DATE:
                                return new DateAccTimeStampType(originIndex);
                            case YEAR_MONTH:
                                return new Year_MonthAccTimeStampType(originIndex);
                            case MONTH:
                                return new MonthAccTimeStampType(originIndex);
                            case QUARTER:
                                return new QuarterAccTimeStampType(originIndex);
                            case YEAR_QUARTER:
                                return new YearQuarterAccTimeStampType(originIndex);
                            case WEEK:
                                return new WeekAccTimeStampType(originIndex);
                            case DAY_OF_MONTH:
                                return new Day_Of_Month_AccTimeStampType(originIndex);
                            case DAY_OF_WEEK:
                                return new Day_Of_Week_AccTimeStampType(originIndex);
                            case MONTH_DAY:
                                return new MonthDayAccTimeStampType(originIndex);
                            case YEAR_WEEK:
                                return new YearWeekAccTimeStampType(originIndex);
                            default:
                                throw new RuntimeException("no support");
                        }
                    } else {
                        // Any other Spark type ends here; the message shows the visited type and
                        // the Spark type joined by !=.
                        throw new UnsupportedOperationException(String.format("%s!=%s", timestampType, context.dataType()));
                    }
                }
            }

            @Override
            public RowFiller visitDate(DateDataType dateType, StructField context) {
                if (context.dataType() instanceof DateType) {
                    switch (acctype) {
                        case YEAR:
                            return new YearAccDateType(originIndex);
                        case DATE:
                            return new DateAccDateType(originIndex);
                        case YEAR_MONTH:
                            return new YearMonthAccDateType(originIndex);
                        case MONTH:
                            return new MonthAccDateType(originIndex);
                        case QUARTER:
                            return new QuarterAccDateType(originIndex);
                        case YEAR_QUARTER:
                            return new YearQuarterAccDateType(originIndex);
                        case WEEK:
                            return new WeekAccDateType(originIndex);
                        case DAY_OF_MONTH:
                            return new Day_Of_Month_AccDateType(originIndex);
                        case DAY_OF_WEEK:
                            return new Day_Of_Week_AccDateType(originIndex);
                        case MONTH_DAY:
                            return new MonthDayAccDateType(originIndex);
                        case YEAR_WEEK:
                            return new YearWeekAccDateType(originIndex);
                        default:
                            throw new RuntimeException("no support");
                    }
                } else {
                    if (context.dataType() instanceof TimestampType) {
                        switch (acctype) {
                            case YEAR:
                                return new YearAccTimeStampType(originIndex);
                            case DATE:
                                return new DateAccTimeStampType(originIndex);
                            case YEAR_MONTH:
                                return new Year_MonthAccTimeStampType(originIndex);
                            case MONTH:
                                return new MonthAccTimeStampType(originIndex);
                            case QUARTER:
                                return new QuarterAccTimeStampType(originIndex);
                            case YEAR_QUARTER:
                                return new YearQuarterAccTimeStampType(originIndex);
                            case WEEK:
                                return new WeekAccTimeStampType(originIndex);
                            case DAY_OF_MONTH:
                                return new Day_Of_Month_AccTimeStampType(originIndex);
                            case DAY_OF_WEEK:
                                return new Day_Of_Week_AccTimeStampType(originIndex);
                            case MONTH_DAY:
                                return new MonthDayAccTimeStampType(originIndex);
                            case YEAR_WEEK:
                                return new YearWeekAccTimeStampType(originIndex);
                            default:
                                throw new RuntimeException("no support");
                        }
                    } else {
                        throw new UnsupportedOperationException(String.format("%s!=%s", dateType, context.dataType()));
                    }
                }
            }

            @Override
            public RowFiller visitNullable(NullableDataType nullableType, StructField context) {
                AccRowFiller filler = (AccRowFiller) nullableType.getInnerDataType().accept(this, context);
                // The wrapper checks for null at the same index the inner filler reads, so the
                // inner filler is reached only for rows holding a value.
                return new NullableRowFiller(filler, filler.getOriginIndex());
            }
        }, originFields);
    }

    /**
     * Writes the year of a Spark date column, as an int.
     */
    private static final class YearAccDateType implements AccRowFiller {

        /**
         * The source column's position in the Spark row, set once by the constructor.
         */
        private int originIndex;

        public YearAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * Reads the day count at originIndex; daysToMillis turns it into the millisecond value the
         * helper takes. The col argument is not used.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getYear(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Compares raw day counts, not years, so it is stricter than the written value: days 0 and
         * 1 compare unequal although both fall in 1970.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes MonthDay.cal of a Spark date as a long, so the destination column must take longs.
     */
    private static final class MonthDayAccDateType implements AccRowFiller {

        private int originIndex;

        public MonthDayAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }


        /**
         * The int day count goes through daysToMillis before MonthDay.cal sees it.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(MonthDay.cal(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Two rows match only on the same stored day: days 0 and 365 give unequal even though they
         * are the same month and day one year apart.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes Proto2ServerWeekUtil.yearWeekCountSunday of a Spark date as a long, unlike the plain
     * week filler, which writes an int.
     */
    private static final class YearWeekAccDateType implements AccRowFiller {

        private int originIndex;

        public YearWeekAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }


        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(Proto2ServerWeekUtil.yearWeekCountSunday(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Days 0 and 1 compare unequal here even if the helper puts both in one week.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getDayOfMonth of a Spark date as an int.
     */
    private static final class Day_Of_Month_AccDateType implements AccRowFiller {

        private int originIndex;

        public Day_Of_Month_AccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getDayOfMonth(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Equal day counts imply the same day of month, but not the other way round: days 0 and 31
         * (1970-01-01 and 1970-02-01) compare unequal.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getDayOfWeek of a Spark date as an int.
     */
    private static final class Day_Of_Week_AccDateType implements AccRowFiller {

        private int originIndex;

        public Day_Of_Week_AccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getDayOfWeek(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Days 0 and 7 fall on the same weekday yet compare unequal, because the raw day counts
         * differ.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }
    }

    /**
     * Writes Proto2ServerWeekUtil.weekCountSunday of a Spark date as an int.
     */
    private static final class WeekAccDateType implements AccRowFiller {

        private int originIndex;

        public WeekAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * Converts days to milliseconds first, the same input the timestamp week filler builds
         * from microseconds.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(Proto2ServerWeekUtil.weekCountSunday(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getQuarter of a Spark date as an int.
     */
    private static final class QuarterAccDateType implements AccRowFiller {

        private int originIndex;

        public QuarterAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getQuarter(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Days 0 and 89 both lie in January to March 1970, yet compare unequal.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.truncQuarter of the date's milliseconds as a long, so the
     * destination must take longs.
     */
    private static final class YearQuarterAccDateType implements AccRowFiller {

        private int originIndex;

        public YearQuarterAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncQuarter(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getMonth of a Spark date as an int.
     */
    private static final class MonthAccDateType implements AccRowFiller {

        private int originIndex;

        public MonthAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getMonth(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Days 0 and 30 are both in January 1970 but compare unequal.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes DateFunctionHelper.truncDay of the date's milliseconds as a long.
     */
    private static final class DateAccDateType implements AccRowFiller {

        private int originIndex;

        public DateAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncDay(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.truncMonth of the date's milliseconds as a long; create chooses it
     * for YEAR_MONTH on date columns.
     */
    private static final class YearMonthAccDateType implements AccRowFiller {

        private int originIndex;

        public YearMonthAccDateType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncMonth(DateFunctionHelper.daysToMillis(src.getInt(originIndex))));
        }

        /**
         * Compares day counts, so dates in the same month compare unequal unless they are the same
         * day.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Integer.compare(r1.getInt(originIndex), r2.getInt(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes the year of a Spark timestamp column, stored as a long count of microseconds, as an
     * int.
     */
    private static final class YearAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public YearAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * Integer division truncates toward zero, so a value before 1970 such as -1500
         * microseconds becomes -1 ms, not -2.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            // the stored timestamp value is in microseconds; divide to get milliseconds
            dest.writeInt(DateFunctionHelper.getYear(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        /**
         * Compares full microsecond values, so two timestamps one microsecond apart compare
         * unequal even in the same year.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes Proto2ServerWeekUtil.yearWeekCountSunday of a Spark timestamp as a long.
     */
    private static final class YearWeekAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public YearWeekAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * Divides by 1000 first: 1,700,000,000,000,000 µs becomes 1,700,000,000,000 ms, which the
         * week helper receives.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(Proto2ServerWeekUtil.yearWeekCountSunday(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        /**
         * Uses the raw long comparison, as every timestamp filler here does.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes MonthDay.cal of a Spark timestamp as a long.
     */
    private static final class MonthDayAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public MonthDayAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(MonthDay.cal(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        /**
         * Two timestamps on the same day but at different times compare unequal, because the whole
         * microsecond value is compared.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes DateFunctionHelper.getDayOfMonth of a Spark timestamp as an int.
     */
    private static final class Day_Of_Month_AccTimeStampType implements AccRowFiller {

        private int originIndex;

        public Day_Of_Month_AccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * The microsecond value becomes milliseconds before the helper sees it, so sub-millisecond
         * detail never reaches the output.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getDayOfMonth(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getDayOfWeek of a Spark timestamp as an int.
     */
    private static final class Day_Of_Week_AccTimeStampType implements AccRowFiller {

        private int originIndex;

        public Day_Of_Week_AccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getDayOfWeek(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes Proto2ServerWeekUtil.weekCountSunday of a Spark timestamp as an int, not a long.
     */
    private static final class WeekAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public WeekAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(Proto2ServerWeekUtil.weekCountSunday(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        /**
         * Row equality ignores the week: only identical microsecond values match.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes DateFunctionHelper.getQuarter of a Spark timestamp as an int.
     */
    private static final class QuarterAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public QuarterAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getQuarter(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes DateFunctionHelper.truncQuarter of the timestamp's milliseconds as a long.
     */
    private static final class YearQuarterAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public YearQuarterAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        /**
         * The quotient of the division is a long, which is passed straight into the Timestamp
         * constructor.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncQuarter(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.getMonth of a Spark timestamp as an int.
     */
    private static final class MonthAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public MonthAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(DateFunctionHelper.getMonth(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }


    /**
     * Writes DateFunctionHelper.truncDay of the timestamp's milliseconds as a long; create chooses
     * it for DATE on timestamp columns.
     */
    private static final class DateAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public DateAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncDay(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        /**
         * Two timestamps on the same day give the same written value but compare unequal here
         * unless their microseconds match.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Writes DateFunctionHelper.truncMonth of the timestamp's milliseconds as a long; create
     * chooses it for YEAR_MONTH on timestamp columns.
     */
    private static final class Year_MonthAccTimeStampType implements AccRowFiller {

        private int originIndex;

        public Year_MonthAccTimeStampType(int originIndex) {
            this.originIndex = originIndex;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(DateFunctionHelper.truncMonth(new Timestamp(src.getLong(originIndex)/1000).getTime()));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col){
            return Long.compare(r1.getLong(originIndex), r2.getLong(originIndex))==0;
        }

        @Override
        public int getOriginIndex(){
            return originIndex;
        }

    }

    /**
     * Adds null handling around another filler by checking the Spark null flag at originIndex
     * before any value is read.
     */
    private static class NullableRowFiller implements RowFiller {
        /**
         * The wrapped filler, which is called only for rows whose source value is present.
         */
        private final RowFiller filler;
        /**
         * The same index the wrapped filler reads, taken by create from getOriginIndex.
         */
        private final int originIndex;

        NullableRowFiller(RowFiller filler, int originIndex) {
            this.filler = filler;
            this.originIndex = originIndex;
        }

        /**
         * A null source writes a null to dest, so each row still adds one entry to the column.
         * Otherwise the inner filler writes the value; originIndex is passed as col, and the inner
         * fillers ignore it.
         */
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            if (src.isNullAt(originIndex)) {
                dest.writeNull();
            } else {
                filler.fillTo(src, originIndex, dest);
            }
        }
        /**
         * Two nulls count as equal, and a null against a value counts as unequal. The inner
         * raw-value comparison runs only when both rows hold a value, so inner fillers never read
         * a null slot.
         */
        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            boolean n1 = r1.isNullAt(originIndex);
            boolean n2 = r2.isNullAt(originIndex);
            if (n1 && n2) {
                return true;
            } else if (n1 || n2) {
                return false;
            }
            return filler.equal(r1, r2, originIndex);
        }
    }
}
