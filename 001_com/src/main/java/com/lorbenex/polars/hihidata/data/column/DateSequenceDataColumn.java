/*
 * A timestamp column of evenly spaced dates whose values are computed on demand instead of stored.
 * The constructor truncates start and end to the boundary of the chosen unit, keeps the truncated
 * start, and derives the row count from the unit difference divided by interval. getLong offsets
 * that start by row * interval units, and the Date, Time and Timestamp getters wrap that long. The
 * column holds no per-row data, so its retained size is just the instance size.
 */
package com.lorbenex.polars.hihidata.data.column;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.time.DayOfWeek;

import org.openjdk.jol.info.ClassLayout;

public class DateSequenceDataColumn extends DefaultDataColumn {
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(DateSequenceDataColumn.class).instanceSize();
    private final int rowSize;
    private final long start;
    private final long interval;
    private final Unit unit;

    public DateSequenceDataColumn(long start, long end, long interval, Unit unit) {
        this(start, end, interval, unit, DayOfWeek.MONDAY);
    }

    /**
     * firstDayOfWeek matters only for WEEK truncation; the shorter constructor passes MONDAY.
     */
    public DateSequenceDataColumn(long start, long end, long interval, Unit unit, DayOfWeek firstDayOfWeek) {
        // Zero is rejected because interval is the divisor in the row count.
        Preconditions.checkArgument(interval != 0, "interval cannot equal zero");
        long startDay = truncate(start, unit, firstDayOfWeek);
        long endDay = truncate(end, unit, firstDayOfWeek);
        this.start = startDay;
        this.interval = interval;
        this.unit = unit;
        // Integer division truncates toward zero, and a result below zero is clamped to an empty
        // column. Example: a difference of 10 units with interval 3 gives 10 / 3 + 1 = 4 rows, at
        // offsets 0, 3, 6 and 9.
        this.rowSize = Math.max(0, (int) (timeDiffByUnit(startDay, endDay, unit) / interval) + 1);
    }

    @Override
    public long getLong(int row) {
        // Only row < rowSize is checked here.
        Preconditions.checkArgument(row < this.rowSize);
        switch (this.unit) {
            case DAY:
                return DateFunctionHelper.dayDelta(start, row * this.interval);
            case WEEK:
                return DateFunctionHelper.weekDelta(start, row * this.interval);
            case MONTH:
                // The month and year helpers take an int, so toIntExact throws ArithmeticException
                // when row * interval leaves the int range.
                return DateFunctionHelper.monthDelta(start, Math.toIntExact(row * this.interval));
            case SEASON:
                return DateFunctionHelper.seasonDelta(start, row * this.interval);
            case YEAR:
                return DateFunctionHelper.yearDelta(start, Math.toIntExact(row * this.interval));
            default:
                throw new UnsupportedOperationException("need impl " + this.unit);
        }
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return new Timestamp(getLong(row));
    }

    @Override
    public Date getDate(int row) {
        return new Date(getLong(row));
    }

    @Override
    public Time getTime(int row) {
        return new Time(getLong(row));
    }

    @Override
    public long getRetainedSize() {
        return INSTANCE_SIZE;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return DataTypes.TIMESTAMP;
    }

    @Override
    public FieldType getFieldType() {
        // A new FieldType is created on each call from the fixed TIMESTAMP type.
        return FieldTypes.createSimplicity(this.getDataType());
    }

    /**
     * Moves a time to the start of its unit; SEASON uses quarter truncation.
     */
    private static long truncate(long time, Unit unit, DayOfWeek dayOfWeek) {
        long startDay;
        switch (unit) {
            case DAY:
                startDay = DateFunctionHelper.truncDay(time);
                break;
            case WEEK:
                startDay = DateFunctionHelper.truncWeek(time, dayOfWeek);
                break;
            case MONTH:
                startDay = DateFunctionHelper.truncMonth(time);
                break;
            case SEASON:
                startDay = DateFunctionHelper.truncQuarter(time);
                break;
            case YEAR:
                startDay = DateFunctionHelper.truncYear(time);
                break;
            default:
                throw new UnsupportedOperationException("need impl " + unit);
        }
        return startDay;
    }

    /**
     * Returns the distance between the two truncated times counted in whole units of the chosen
     * kind.
     */
    private static long timeDiffByUnit(long start, long end, Unit unit) {
        long timeDiff;
        switch (unit) {
            case DAY:
                timeDiff = DateFunctionHelper.dayDiff(start, end);
                break;
            case WEEK:
                timeDiff = DateFunctionHelper.weekDiff(start, end);
                break;
            case MONTH:
                timeDiff = DateFunctionHelper.timeDiffMonth(start, end);
                break;
            case SEASON:
                timeDiff = DateFunctionHelper.timeDiffSeason(start, end);
                break;
            case YEAR:
                timeDiff = DateFunctionHelper.timeDiffYear(start, end);
                break;
            default:
                throw new UnsupportedOperationException("need impl " + unit);
        }
        return timeDiff;
    }
}
