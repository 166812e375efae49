/*
 * A data column holding exactly one row, whose value is a whole RoaringBitmap of line numbers. It
 * offers three operations: a union across several such columns, a membership test that maps an int
 * column to booleans, and a single-value accessor. The scalar getters, null and error checks,
 * filter and reset all throw. Encoding writes and reads the bitmap in RoaringBitmap's serialized
 * form, and Factory rebuilds that parameterless encoding.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingFactory;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncodingSerde;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.roaringbitmap.RoaringBitmap;

public class LineNumberBitmapDataColumn implements DataColumn {

    /**
     * Stored by reference, not copied, so changes made through the caller's bitmap show here.
     */
    private final RoaringBitmap bitmap;

    public LineNumberBitmapDataColumn(RoaringBitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Each selected column must be a LineNumberBitmapDataColumn, or the cast fails. The union is a
     * new bitmap and leaves the inputs untouched; for example, {1,3} and {3,7} give {1,3,7}.
     */
    static LineNumberBitmapDataColumn or(DataColumn[] dcs, int[] inputs) {
        RoaringBitmap[] bitmaps = new RoaringBitmap[inputs.length];
        for (int i = 0; i < inputs.length; i++) {
            bitmaps[i] = ((LineNumberBitmapDataColumn) dcs[inputs[i]]).bitmap;
        }
        return new LineNumberBitmapDataColumn(RoaringBitmap.or(bitmaps));
    }


    /**
     * Returns one boolean per row of dc, true when that row's int is in the bitmap.
     */
    public DataColumn in(DataColumn dc) {
        // Fast path: reads the raw int array directly and writes 1 or 0 per row. For example,
        // bitmap {2,5} over rows {5,6} gives {1,0}.
        if (dc instanceof IntArrayDataColumn) {
            int[] data = ((IntArrayDataColumn) dc).getDataUnsafe();
            byte[] res = new byte[dc.rowSize()];
            for (int i = 0; i < res.length; i++) {
                res[i] = bitmap.contains(data[i]) ? (byte) 1 : 0;
            }
            return new ByteArrayDataColumn(res, res.length, DataTypes.BOOL);
        }
        DataColumnBuilder builder = DataColumnCreator.create(DataTypes.BOOL, dc.rowSize());
        for (int i = 0; i < dc.rowSize(); i++) {
            // Null rows become false rather than null, so this path produces no nulls.
            if (dc.isNull(i)) {
                builder.writeBool(false);
                continue;
            }
            builder.writeBool(bitmap.contains(dc.getInt(i)));
        }
        return builder.build();
    }

    public RoaringBitmap getBitmap(int row) {
        // Only row 0 exists.
        Preconditions.checkArgument(row == 0, "lineNumber bitmap data column only supported one value");
        return bitmap;
    }

    @Override
    public int rowSize() {
        // Always one row, because the whole bitmap is a single value.
        return 1;
    }

    @Override
    public DataType getDataType() {
        // Creates a new type instance on every call.
        return new LineNumberBitmapType();
    }

    @Override
    public FieldType getFieldType() {
        return FieldTypes.createSimplicity(getDataType());
    }

    @Override
    public DataColumn filter(int[] retainedRows) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getRetainedSize() {
        // Size comes from the bitmap's own byte estimate.
        return bitmap.getLongSizeInBytes();
    }

    @Override
    public boolean getBit(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean getBoolean(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getByte(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDouble(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLong(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn getArray(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Slice getSlice(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Date getDate(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Time getTime(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Timestamp getTimestamp(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isNull(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isError(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public byte getErrorType(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Returns a new Encoding on each call; the encoding holds no state.
        return new Encoding();
    }

    /**
     * Uses the name LineNumberBitmap, the same name Factory reports.
     */
    static class Encoding extends DataColumnEncoding {

        @Override
        public String getName() {
            return "LineNumberBitmap";
        }

        @Override
        public void writeDataColumn(DataColumn dataColumn, OutputStream outputStream) throws IOException {
            // Casts to this class, so any other column type fails. The bitmap serializes itself
            // through the DataOutputStream wrapper.
            DataOutputStream out = new DataOutputStream(outputStream);
            ((LineNumberBitmapDataColumn) dataColumn).bitmap.serialize(out);
        }

        @Override
        public DataColumn readDataColumn(InputStream inputStream) throws IOException {
            DataInputStream input = new DataInputStream(inputStream);

            // Mirrors writeDataColumn: an empty bitmap is filled by deserializing from the stream.
            RoaringBitmap bitmap = new RoaringBitmap();
            bitmap.deserialize(input);

            return new LineNumberBitmapDataColumn(bitmap);
        }

        @Override
        public DataColumn readDirectDataColumn(ByteBuffer buffer) throws IOException {
            // Reading from a direct buffer is not supported.
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumnEncodingFactory<?> getEncodingFactory() {
            return new Factory();
        }
    }

    /**
     * Rebuilds Encoding instances. Because Encoding carries no parameters, writeEncoding emits
     * nothing and readEncoding returns a new instance without reading the stream.
     */
    public static class Factory extends DataColumnEncodingFactory<Encoding> {

        @Override
        public String getName() {
            return "LineNumberBitmap";
        }

        @Override
        public void writeEncoding(DataColumnEncodingSerde serde, Encoding encoding, OutputStream outputStream) throws IOException {

        }

        @Override
        public Encoding readEncoding(DataColumnEncodingSerde serde, InputStream inputStream) throws IOException {
            return new Encoding();
        }
    }
}
