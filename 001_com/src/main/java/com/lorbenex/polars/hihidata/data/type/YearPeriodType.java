/*
 * Models a year-and-period value that ShortShortPair packs with the year in the first half and the
 * period number in the second. A period is a run of step days counted from a start timestamp given
 * in epoch milliseconds. delta and deltaWithFixing shift values by years or by periods, and
 * DateUtils converts between timestamps, period counts and text. The static JNI entry points wrap
 * delta results with a success flag. The parameterless IDENTITY_INSTANCE holds -1 for both fields
 * and is what identity() returns; the methods that check for it throw instead of using those
 * fields.
 */
package com.lorbenex.polars.hihidata.data.type;

import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByJNI;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.report.common.base.Objects;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.tools.IntIntPair;
import com.lorbenex.polars.tools.ShortShortPair;

import java.io.IOException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;

public class YearPeriodType extends ErrableExtendedDateType {

    /**
     * Shared instance with no real start or step. getStart and getStep throw on it, so toString
     * and autoCastWith fail for it too.
     */
    public static final YearPeriodType IDENTITY_INSTANCE = new YearPeriodType();

    private final long start;
    private final int step;

    private YearPeriodType() {
        this.start = -1;
        this.step = -1;
    }

    public YearPeriodType(long start, int step) {
        // A step below 1 is rejected here, and this also applies to values read back by decode.
        Preconditions.checkArgument(step >= 1, "step must >= 1");
        this.start = start;
        this.step = step;
    }

    @Override
    protected int typeIndex() {
        return 605;
    }

    @Override
    public String getName() {
        return "YearPeriod";
    }

    @Override
    public int delta(int intBasedTemporal, int temporalField, int delta) {
        if (this == IDENTITY_INSTANCE) {
            throw new UnsupportedOperationException("can not use identity instance");
        }
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int period = ShortShortPair.decodeSecond(intBasedTemporal);
        // year
        if (temporalField == 0) {
            // For example, moving period 53 into a year with only 52 periods yields -1 rather than
            // a value outside that year.
            if (DateUtils.getPeriodCountOfYear(year + delta, this.start, this.step) < period) {
                return -1;
            }
            return ShortShortPair.encode(year + delta, period);
        }
        // period
        long firstDayOfYear = DateFunctionHelper.date(year);
        long periodStart = DateUtils.getPeriodFirstDay(firstDayOfYear, this.start, this.step);
        // The long cast keeps the day offset from overflowing int. For example, period 3, delta 2
        // and step 7 give (3 - 1 + 2) * 7 = 28 days.
        long targetPeriodStart = DateFunctionHelper.dayDelta(periodStart, (long) (period - 1 + delta) * this.step);
        return DateUtils.timestamp2YearPeriod(targetPeriodStart, this.start, this.step);
    }

    @Override
    public int deltaWithFixing(int intBasedTemporal, int temporalField, int delta) {
        if (this == IDENTITY_INSTANCE) {
            throw new UnsupportedOperationException("can not use identity instance");
        }
        int year = ShortShortPair.decodeFirst(intBasedTemporal);
        int period = ShortShortPair.decodeSecond(intBasedTemporal);
        // year
        if (temporalField == 0) {
            int max = DateUtils.getPeriodCountOfYear(year + delta, this.start, this.step);
            // For example, period 53 moved into a year that has 52 periods becomes period 52.
            period = Math.min(period, max);
            return ShortShortPair.encode(year + delta, period);
        }
        // period
        long firstDayOfYear = DateFunctionHelper.date(year);
        long periodStart = DateUtils.getPeriodFirstDay(firstDayOfYear, this.start, this.step);
        long targetPeriodStart = DateFunctionHelper.dayDelta(periodStart, (long) (period - 1 + delta) * this.step);
        return DateUtils.timestamp2YearPeriod(targetPeriodStart, this.start, this.step);
    }

    @UsedByJNI
    public static long delta1(long start, int step, int intBasedTemporal, int temporalField, int delta) {
        int res = new YearPeriodType(start, step).delta(intBasedTemporal, temporalField, delta);
        if (res >= 0) {
            return IntIntPair.encode(1, res);
        } else {
            return IntIntPair.encode(0, 0);
        }
    }

    @UsedByJNI
    public static long deltaWithFixing1(long start, int step, int intBasedTemporal, int temporalField, int delta) {
        int res = new YearPeriodType(start, step).deltaWithFixing(intBasedTemporal, temporalField, delta);
        if (res >= 0) {
            return IntIntPair.encode(1, res);
        } else {
            return IntIntPair.encode(0, 0);
        }
    }

    public long getStart() {
        if (this == IDENTITY_INSTANCE) {
            throw new UnsupportedOperationException("can not use identity instance");
        }
        return start;
    }

    public int getStep() {
        if (this == IDENTITY_INSTANCE) {
            throw new UnsupportedOperationException("can not use identity instance");
        }
        return step;
    }

    @Override
    public DataType autoCastWith(DataType anotherType) throws TypeNotCompatibleException {
        if (this == IDENTITY_INSTANCE) {
            throw new UnsupportedOperationException("can not use identity instance");
        }
        if (anotherType.isString()) {
            return HiDataTypes.ERRABLE_NULLABLE_STRING;
        }
        if (anotherType instanceof YearPeriodType) {
            YearPeriodType other = (YearPeriodType) anotherType;
            if (this.getStep() == other.getStep()) {
                long diff = ChronoUnit.DAYS.between(Instant.ofEpochMilli(this.getStart()).atZone(ZoneId.systemDefault()),
                        Instant.ofEpochMilli(other.getStart()).atZone(ZoneId.systemDefault()));
                if (diff % this.getStep() == 0) {
                    return this;
                }
            }
        }
        throw new TypeNotCompatibleException("Bad types: " + this + ", " + anotherType);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        YearPeriodType that = (YearPeriodType) o;
        return start == that.start && step == that.step;
    }

    @Override
    public void encode(FieldTypeEncoding.Output out) throws IOException {
        for (byte b : ByteUtils.toBytes(getTypeIndex())) {
            out.writeByte(b);
        }
        for (byte b : ByteUtils.toBytes(this.start)) {
            out.writeByte(b);
        }
        for (byte b : ByteUtils.toBytes(this.step)) {
            out.writeByte(b);
        }
    }

    @Override
    public DataType decode(FieldTypeEncoding.Input input) throws IOException {
        byte[] data = new byte[Long.BYTES];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) input.readByte();
        }
        long i_start = ByteUtils.toLong(data);
        data = new byte[Integer.BYTES];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) input.readByte();
        }
        int i_step = ByteUtils.toInt(data);
        return new YearPeriodType(i_start, i_step);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(super.hashCode(), this.start, this.step);
    }

    @Override
    protected void check(short first, short second) {
        // Years run from 0 to 9999 and period numbers from 1 to 366.
        Preconditions.checkArgument(first >= 0 && first <= 9999 && second >= 1 && second <= 366);
    }

    @Override
    public UserDefineType identity() {
        return IDENTITY_INSTANCE;
    }

    @Override
    public UTF8String toString(int intBasedTemporal) {
        return DateUtils.yearPeriod2UTF8String(intBasedTemporal, this.getStart(), this.getStep());
    }

    @Override
    public int castTimestampValue(long timestamp) {
        return DateUtils.timestamp2YearPeriod(timestamp, this.start, this.step);
    }
}
