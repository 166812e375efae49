/*
 * Exposes a column of fixed-width values stored back to back in a ByteBuffer, starting at
 * headerPos and holding rowSize rows. Each typed getter finds row r at headerPos plus r times the
 * width implied by its own type: 1 byte for byte and bool, 4 for int and float, 8 for long,
 * double, date, time and timestamp. readAll copies the whole region onto the heap through the
 * buffer's native address. filter either returns a new view over the same buffer or copies the
 * chosen rows into a builder picked from the field type. getRetainedSize is computed once and
 * cached.
 */
package com.lorbenex.polars.spi.data.column.unsafe;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.spi.tools.RamUsageEstimator;

import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

import sun.misc.Unsafe;
import sun.nio.ch.DirectBuffer;

public class FixDirectByteBufferDataColumn extends DefaultDataColumn {


    /**
     * Shallow instance sizes measured from the JOL class layout. VarDirectByteBufferDataColumn
     * also uses them in its memory estimate.
     */
    public static final int BYTE_BUF_SIZE = ClassLayout.parseClass(ByteBuffer.class).instanceSize();
    public static final int FIELD_TYPE_SIZE = ClassLayout.parseClass(FieldType.class).instanceSize();

    private static final int INSTANCE_SIZE = ClassLayout.parseClass(FixDirectByteBufferDataColumn.class).instanceSize();
    protected final ByteBuffer data;
    protected final int rowSize;
    protected final int headerPos;
    protected final FieldType fieldType;
    protected final int fixSize;
    /**
     * Set to -1 until getRetainedSize first runs, then holds the cached estimate.
     */
    private long size = -1;

    /**
     * Builds a simple FieldType from the bare DataType, then defers to the main constructor.
     */
    public FixDirectByteBufferDataColumn(ByteBuffer data, int headerPos, int rowSize, DataType dataType, int fixSize) {
        this(data, headerPos, rowSize, FieldTypes.createSimplicity(dataType), fixSize);

    }

    public FixDirectByteBufferDataColumn(ByteBuffer data, int headerPos, int rowSize, FieldType fieldType, int fixSize) {
        this.data = data;
        this.headerPos = headerPos;
        this.rowSize = rowSize;
        this.fieldType = fieldType;
        this.fixSize = fixSize;
    }

    /**
     * Copies fixSize * rowSize bytes, starting at headerPos, into a new heap array, so the buffer
     * must be direct for the DirectBuffer cast. For example, 10 int rows with fixSize 4 give a
     * 40-byte array.
     */
    public byte[] readAll() {
        byte[] all = new byte[fixSize * rowSize];
        // The null base object together with an absolute native address reads off-heap memory
        // directly, bypassing the ByteBuffer's bounds and position.
        Slice.copyMemory(null, ((DirectBuffer) data).address() + headerPos, all, Unsafe.ARRAY_BYTE_BASE_OFFSET, all.length);
        return all;
    }

    public void getBytes(int index, byte[] destination, int destinationIndex,
                         int length) {
    }

    /**
     * Reports false because the values live in native memory reached by raw address, not in heap
     * arrays.
     */
    @Override
    public boolean isSafe() {
        return false;
    }

    @Override
    public int rowSize() {
        return rowSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    /**
     * Absolute index read, so the buffer's position is neither used nor changed. With headerPos
     * 16, row 3 is read at 16 + (3 << 2) = 28.
     */
    @Override
    public int getInt(int row) {
        return data.getInt(headerPos + (row << 2));
    }

    @Override
    public long getLong(int row) {
        // 8-byte stride. With headerPos 16, row 3 is read at 16 + 24 = 40.
        return data.getLong(headerPos + (row << 3));
    }

    /**
     * One byte per row. Any non-zero byte reads as true.
     */
    @Override
    public boolean getBoolean(int row) {
        return data.get(headerPos + row) != 0;
    }

    @Override
    public byte getByte(int row) {
        return data.get(headerPos + row);
    }

    @Override
    public double getDouble(int row) {
        return data.getDouble(headerPos + (row << 3));
    }

    /**
     * Date, Time and Timestamp wrap the same 8-byte long per row, used as epoch milliseconds by
     * the java.sql constructors.
     */
    @Override
    public Date getDate(int row) {
        return new Date(data.getLong(headerPos + (row << 3)));
    }

    @Override
    public Time getTime(int row) {
        return new Time(data.getLong(headerPos + (row << 3)));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return new Timestamp(data.getLong(headerPos + (row << 3)));
    }

    @Override
    public float getFloat(int row) {
        return data.getFloat(headerPos + (row << 2));
    }


    /**
     * The estimate counts the buffer's full capacity, not just this column's bytes, plus the
     * shallow sizes of this object and a ByteBuffer, plus the measured FieldType. Because it is
     * cached, it does not change if the buffer later changes.
     */
    @Override
    public long getRetainedSize() {
        if (size == -1) {
            size = data.capacity() + INSTANCE_SIZE + BYTE_BUF_SIZE + RamUsageEstimator.sizeOf(fieldType);
        }
        return size;
    }

    /**
     * Picks the encoding by value width: 1-byte types map to byte arrays, 4-byte types to int
     * arrays and 8-byte types to long arrays. Any other type throws.
     */
    @Override
    public DataColumnEncoding getEncoding() {
        if (DataTypes.isFix1(getDataType())) {
            return new ByteArrayDataColumnEncoding();
        } else if (DataTypes.isFix4(getDataType())) {
            return new IntArrayDataColumnEncoding();
        } else if (DataTypes.isFix8(getDataType())) {
            return new LongArrayDataColumnEncoding();
        }
        throw new UnsupportedOperationException("Direct column encoding not support :" + fieldType);
    }

    /**
     * The layout has no null markers, so every row reports as non-null.
     */
    @Override
    public boolean isNull(int row) {
        return false;
    }

    /**
     * Returns a column holding only the rows listed in retainedRows, in that order.
     */
    @Override
    public DataColumn filter(int[] retainedRows) {
        // Only the count is compared. When it equals rowSize, the indexes are not read and a new
        // view over the same buffer is returned without copying.
        if (rowSize == retainedRows.length) {
            return new FixDirectByteBufferDataColumn(data, headerPos, rowSize, fieldType, fixSize);
        }
        // The builder comes from the field type and is sized for the retained count. The visitor
        // then copies each row with the getter matching its width, so the builder receives values
        // in the same order as retainedRows.
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(fieldType, retainedRows.length);
        fieldType.getDataType().accept(new DataTypeVisitor<Void, Void>() {
            @Override
            public Void visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Void visitByte(ByteDataType byteType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeByte(getByte(retainedRows[i]));
                }
                return null;
            }

            // Bool rows are copied as their raw byte, keeping the stored value rather than folding
            // it to 0 or 1.
            @Override
            public Void visitBool(BoolDataType boolType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeByte(getByte(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitInt(IntDataType intType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeInt(getInt(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitLong(LongDataType longType, Void context) {
                LongArrayDataColumnBuilder builder=(LongArrayDataColumnBuilder)dataColumnBuilder;
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeLong(getLong(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitFloat(FloatDataType floatType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeFloat(getFloat(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitDouble(DoubleDataType doubleType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeDouble(getDouble(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitString(StringDataType stringType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Void visitTime(TimeDataType timeType, Void context) {
                // Time values are 8-byte longs, so they are copied as longs. Timestamp and date
                // are handled the same way.
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeLong(getLong(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitTimestamp(TimestampDataType timestampType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeLong(getLong(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitDate(DateDataType dateType, Void context) {
                for (int i = 0; i < retainedRows.length; i++) {
                    dataColumnBuilder.writeLong(getLong(retainedRows[i]));
                }
                return null;
            }

            @Override
            public Void visitNullable(NullableDataType nullableType, Void context) {
                throw new UnsupportedOperationException();
            }
        });
        // The builder's output replaces the view, so the result no longer references this buffer.
        return dataColumnBuilder.build();
    }
}
