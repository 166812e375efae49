/*
 * Builds, for each column data type, a BlockDataGetter that reads one row of a DataColumn either
 * as an Object or as a requested Java type. The type's accept call dispatches to the matching
 * visit method, which wraps the ColumnMeta in a private AbsBlockDataGetter subclass. Nullable
 * types are unwrapped first, so they reuse the plain type's getter. Each typed getter calls isNull
 * before reading and, on a null row, returns a fixed per-type sentinel: a Constants.Null object
 * for reference results and a set numeric literal for primitives, the same values the null-type
 * getter gives for every row.
 */
package com.solberix.adapt.model;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.solberix.api.meta.ColumnMeta;
import com.solberix.utils.CastUtils;
import com.solberix.constant.Constants;
import com.solberix.expression.impl.polars.ArrayColumnHelper;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * Holds no fields, so one instance can be reused for any number of accept calls; each visit method
 * returns a new getter for the given ColumnMeta.
 */
public class BlockColumnObjectGetterCreator implements DataTypeVisitor<BlockDataGetter, ColumnMeta> {

    /**
     * Chosen when the column's type itself is NullDataType, not when a row of another type happens
     * to be null.
     */
    @Override
    public BlockDataGetter visitNull(NullDataType nullDataType, ColumnMeta columnMeta) {
        return new NullBlockDataGetter(columnMeta);
    }

    /**
     * Never touches the column or row index, so it works even with a column that has no backing
     * data; every accessor returns the null result for its type.
     */
    private static class NullBlockDataGetter extends AbsBlockDataGetter {
        private NullBlockDataGetter() {
        }

        public NullBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            return Constants.Null.OBJECT;
        }

        /**
         * False is both the null result and a real value, so a caller that must tell them apart
         * has to check isNull or use getObject.
         */
        @Override
        public boolean getBoolean(DataColumn dataColumn, int i) {
            return false;
        }

        @Override
        public long getLong(DataColumn dataColumn, int i) {
            // The long null sentinel; the same literal appears in every typed getter's null branch
            // below, so any code testing for a null long must compare against exactly this value.
            return -9223372036854775801L;
        }

        @Override
        public double getDouble(DataColumn dataColumn, int i) {
            // The double null sentinel, repeated in each getDouble null branch below; the float
            // and int literals that follow play the same role for their types.
            return -1.7976931348623157E308;
        }

        @Override
        public String getString(DataColumn dataColumn, int i) {
            return Constants.Null.STRING;
        }

        @Override
        public int getInt(DataColumn dataColumn, int i) {
            return -2147483641;
        }

        @Override
        public float getFloat(DataColumn dataColumn, int i) {
            return -3.4028235E38F;
        }

        @Override
        public Time getTime(DataColumn dataColumn, int i) {
            return Constants.Null.TIME;
        }

        @Override
        public Date getDate(DataColumn dataColumn, int i) {
            return Constants.Null.DATE;
        }

        @Override
        public Timestamp getTimestamp(DataColumn dataColumn, int i) {
            return Constants.Null.TIMESTAMP;
        }
    }

    @Override
    public BlockDataGetter visitBit(BitDataType bitDataType, ColumnMeta columnMeta) {
        return new BitBlockDataGetter(columnMeta);
    }

    /**
     * Overrides only getObject, so the result is the boxed value of getBit; every other accessor
     * comes from AbsBlockDataGetter.
     */
    private static class BitBlockDataGetter extends AbsBlockDataGetter {
        private BitBlockDataGetter() {
        }

        public BitBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getBit(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitByte(ByteDataType byteDataType, ColumnMeta columnMeta) {
        return new ByteBlockDataGetter(columnMeta);
    }

    /**
     * Like the bit getter, only getObject is overridden, returning the boxed result of getByte.
     */
    private static class ByteBlockDataGetter extends AbsBlockDataGetter {
        private ByteBlockDataGetter() {
        }

        public ByteBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getByte(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitBool(BoolDataType boolDataType, ColumnMeta columnMeta) {
        return new BoolBlockDataGetter(columnMeta);
    }

    private static class BoolBlockDataGetter extends AbsBlockDataGetter {
        private BoolBlockDataGetter() {
        }

        public BoolBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getBoolean(rowIndex);
        }

        /**
         * A null row and a stored false both give false here.
         */
        @Override
        public boolean getBoolean(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return false;
            }
            return dataColumn.getBoolean(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // The numeric value for true and false is whatever CastUtils.toLong defines; the
            // double, int and float accessors below use the matching CastUtils methods.
            return CastUtils.toLong(dataColumn.getBoolean(rowIndex));
        }

        @Override
        public double getDouble(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -1.7976931348623157E308;
            }
            return CastUtils.toDouble(dataColumn.getBoolean(rowIndex));
        }


        @Override
        public int getInt(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -2147483641;
            }
            return CastUtils.toInt(dataColumn.getBoolean(rowIndex));
        }

        @Override
        public float getFloat(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -3.4028235E38F;
            }
            return CastUtils.toFloat(dataColumn.getBoolean(rowIndex));
        }
    }

    @Override
    public BlockDataGetter visitInt(IntDataType intDataType, ColumnMeta columnMeta) {
        return new IntBlockDataGetter(columnMeta);
    }

    /**
     * getBoolean and getString are not overridden here and come from AbsBlockDataGetter.
     */
    private static class IntBlockDataGetter extends AbsBlockDataGetter {
        private IntBlockDataGetter() {
        }

        public IntBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getInt(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // Widening from int to long is exact for every int value.
            return dataColumn.getInt(rowIndex);
        }

        @Override
        public double getDouble(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -1.7976931348623157E308;
            }
            return dataColumn.getInt(rowIndex);
        }

        @Override
        public int getInt(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -2147483641;
            }
            return dataColumn.getInt(rowIndex);
        }

        @Override
        public float getFloat(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -3.4028235E38F;
            }
            // Widening an int to float rounds once the value is beyond 2^24, for example 16777217
            // becomes 16777216.0f.
            return dataColumn.getInt(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitLong(LongDataType longDataType, ColumnMeta columnMeta) {
        return new LongBlockDataGetter(columnMeta);
    }

    /**
     * Reads the stored long once per call and converts it with plain Java casts, so the result for
     * large values follows Java's conversion rules rather than raising an error.
     */
    private static class LongBlockDataGetter extends AbsBlockDataGetter {
        private LongBlockDataGetter() {
        }

        public LongBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public double getDouble(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -1.7976931348623157E308;
            }
            // Exact only up to 2^53 in magnitude; beyond that, long to double rounds to the
            // nearest representable double.
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public int getInt(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -2147483641;
            }
            // The narrowing cast keeps only the low 32 bits, for example 4294967297L becomes 1 and
            // 2147483648L becomes -2147483648.
            return (int) dataColumn.getLong(rowIndex);
        }

        @Override
        public float getFloat(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -3.4028235E38F;
            }
            return dataColumn.getLong(rowIndex);
        }

    }

    @Override
    public BlockDataGetter visitFloat(FloatDataType floatDataType, ColumnMeta columnMeta) {
        return new FloatBlockDataGetter(columnMeta);
    }

    /**
     * Each conversion below is a Java primitive conversion from the stored float, with no rounding
     * step of its own.
     */
    private static class FloatBlockDataGetter extends AbsBlockDataGetter {
        private FloatBlockDataGetter() {
        }

        public FloatBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getFloat(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // The cast truncates toward zero (2.9f gives 2 and -2.9f gives -2), maps NaN to 0 and
            // clamps out-of-range values to the long limits.
            return (long) dataColumn.getFloat(rowIndex);
        }

        @Override
        public double getDouble(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -1.7976931348623157E308;
            }
            // Widening float to double is exact, although the result shows the float's binary
            // value, for example 0.1f reads as 0.10000000149011612.
            return dataColumn.getFloat(rowIndex);
        }

        @Override
        public float getFloat(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -3.4028235E38F;
            }
            return dataColumn.getFloat(rowIndex);
        }

        @Override
        public int getInt(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -2147483641;
            }
            // Truncates toward zero like getLong, and clamps to the int limits, so 3.0e10f gives
            // 2147483647.
            return (int) dataColumn.getFloat(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitDouble(DoubleDataType doubleDataType, ColumnMeta columnMeta) {
        return new DoubleBlockDataGetter(columnMeta);
    }

    private static class DoubleBlockDataGetter extends AbsBlockDataGetter {
        private DoubleBlockDataGetter() {
        }

        public DoubleBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getDouble(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // Truncates toward zero; NaN gives 0 and values beyond the long range clamp to its
            // limits.
            return (long) dataColumn.getDouble(rowIndex);
        }

        @Override
        public double getDouble(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -1.7976931348623157E308;
            }
            return dataColumn.getDouble(rowIndex);
        }

        @Override
        public float getFloat(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -3.4028235E38F;
            }
            // Rounds to the nearest float; magnitudes above the float range become infinity, and
            // very small ones become zero.
            return (float) dataColumn.getDouble(rowIndex);
        }

        @Override
        public int getInt(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -2147483641;
            }
            // Clamps to the int range, for example 1.0e10 gives 2147483647 and -1.0e10 gives
            // -2147483648.
            return (int) dataColumn.getDouble(rowIndex);
        }
    }


    @Override
    public BlockDataGetter visitString(StringDataType stringDataType, ColumnMeta columnMeta) {
        return new StringBlockDataGetter(columnMeta);
    }

    /**
     * Only getObject and getString are overridden, so numeric or temporal reads of a string column
     * come from AbsBlockDataGetter, with no parsing here.
     */
    private static class StringBlockDataGetter extends AbsBlockDataGetter {
        private StringBlockDataGetter() {
        }

        public StringBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getString(rowIndex);
        }

        @Override
        public String getString(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.STRING;
            }
            return dataColumn.getString(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitTime(TimeDataType timeDataType, ColumnMeta columnMeta) {
        return new TimeBlockDataGetter(columnMeta);
    }

    /**
     * All values are read straight from the column through its own typed accessors; any conversion
     * between time, date, timestamp and long is left to DataColumn.
     */
    private static class TimeBlockDataGetter extends AbsBlockDataGetter {
        private TimeBlockDataGetter() {
        }

        public TimeBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex) && dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getTime(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // Returns the column's raw long for the row unchanged; the unit is whatever
            // DataColumn.getLong exposes for this type.
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public Timestamp getTimestamp(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIMESTAMP;
            }
            // Timestamp and Date reads of a time column are delegated to DataColumn as well, so
            // their meaning depends on how it derives them.
            return dataColumn.getTimestamp(rowIndex);
        }

        @Override
        public Date getDate(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.DATE;
            }
            return dataColumn.getDate(rowIndex);
        }

        @Override
        public Time getTime(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIME;
            }
            return dataColumn.getTime(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitTimestamp(TimestampDataType timestampDataType, ColumnMeta columnMeta) {
        return new TimestampBlockDataGetter(columnMeta);
    }

    /**
     * Same delegation pattern as the time getter; getObject returns the column's Timestamp rather
     * than a long.
     */
    private static class TimestampBlockDataGetter extends AbsBlockDataGetter {
        private TimestampBlockDataGetter() {
        }

        public TimestampBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getTimestamp(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // Raw long as stored for the row, with no scaling applied here.
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public Timestamp getTimestamp(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIMESTAMP;
            }
            return dataColumn.getTimestamp(rowIndex);
        }

        @Override
        public Date getDate(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.DATE;
            }
            // Any reduction from timestamp to date happens inside DataColumn.getDate, not in this
            // getter.
            return dataColumn.getDate(rowIndex);
        }

        @Override
        public Time getTime(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIME;
            }
            return dataColumn.getTime(rowIndex);
        }
    }

    @Override
    public BlockDataGetter visitDate(DateDataType dateDataType, ColumnMeta columnMeta) {
        return new DateBlockDataGetter(columnMeta);
    }

    /**
     * Same pattern as the time and timestamp getters; getObject returns the row as a Date.
     */
    private static class DateBlockDataGetter extends AbsBlockDataGetter {
        private DateBlockDataGetter() {
        }

        public DateBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.OBJECT;
            }
            return dataColumn.getDate(rowIndex);
        }

        @Override
        public long getLong(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return -9223372036854775801L;
            }
            // Raw long from the column, so a date and a timestamp holding the same long are not
            // told apart here.
            return dataColumn.getLong(rowIndex);
        }

        @Override
        public Timestamp getTimestamp(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIMESTAMP;
            }
            return dataColumn.getTimestamp(rowIndex);
        }

        @Override
        public Date getDate(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.DATE;
            }
            return dataColumn.getDate(rowIndex);
        }

        @Override
        public Time getTime(DataColumn dataColumn, int rowIndex) {
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.TIME;
            }
            return dataColumn.getTime(rowIndex);
        }
    }

    /**
     * Recurses into the wrapped type, so Nullable of Int yields an IntBlockDataGetter and Nullable
     * of Nullable unwraps twice. No separate wrapper is needed because every typed getter already
     * checks isNull for each row.
     */
    @Override
    public BlockDataGetter visitNullable(NullableDataType nullableDataType, ColumnMeta columnMeta) {
        return nullableDataType.getInnerDataType().accept(this, columnMeta);
    }


    /**
     * The element type of the array is not inspected; every array column gets the same
     * string-producing getter.
     */
    @Override
    public BlockDataGetter visitArray(ArrayDataType arrayType, ColumnMeta columnMeta) {
        return new ArrayBlockDataGetter(columnMeta);
    }

    /**
     * An array cell comes out as text: getObject reuses getString, so callers never receive the
     * inner DataColumn.
     */
    private static class ArrayBlockDataGetter extends AbsBlockDataGetter {
        private ArrayBlockDataGetter() {
        }

        public ArrayBlockDataGetter(ColumnMeta columnMeta) {
            super(columnMeta);
        }

        @Override
        public Object getObject(DataColumn dataColumn, int rowIndex) {
            // A null row therefore yields Constants.Null.STRING here, not Constants.Null.OBJECT as
            // in the other getters.
            return getString(dataColumn, rowIndex);
        }

        @Override
        public String getString(DataColumn dataColumn, int rowIndex) {
            // Unlike the other getters, a null column is accepted and gives the null string
            // instead of being dereferenced.
            if (dataColumn == null) {
                return Constants.Null.STRING;
            }
            if (dataColumn.isNull(rowIndex)) {
                return Constants.Null.STRING;
            }
            // getArray gives the row's elements as a DataColumn of their own, which
            // ArrayColumnHelper.array2String then formats as a single string.
            DataColumn dataColumnArray = dataColumn.getArray(rowIndex);
            return ArrayColumnHelper.array2String(dataColumnArray);
        }
    }
}
