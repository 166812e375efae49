/*
 * Defines a user-defined column type whose values are RoaringBitmap objects, held in
 * LineNumberBitmapDataColumn and built by LineNumberBitmapDataColumnBuilder. Bitmaps can be read,
 * appended row by row and converted from a single-row column, and single instances round-trip
 * through DataOutput or a Base64 JSON string. Comparison, ordering, per-row hashing and equality,
 * constants, writers and casting all throw UnsupportedOperationException. The type holds no state:
 * equals matches on class, hashCode is the fixed type index and decode returns this, so all
 * instances are interchangeable.
 */
package com.lorbenex.polars.hihidata.data.lineNumber;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectGetter;
import com.lorbenex.polars.spi.data.column.tools.DataColumnObjectWriter;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.FieldTypeEncoding;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

import org.roaringbitmap.RoaringBitmap;

public class LineNumberBitmapType extends UserDefineType {
    @Override
    public DataType getBasicType() {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataType autoCastWith(DataType dataType) throws TypeNotCompatibleException {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean isComparable() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean isOrderable() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean equalTo(DataColumn dc1, int r1, DataColumn dc2, int r2) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public long hash(DataColumn dataColumn, int row) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public int compareTo(DataColumn dc1, int r1, DataColumn dc2, int r2) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    /**
     * The capacity hint is ignored, and each call returns a fresh empty builder.
     */
    @Override
    public DataColumnBuilder dcBuilder(int capacity) {
        return new LineNumberBitmapDataColumnBuilder();
    }

    @Override
    public DataColumnCreator dcCreator() {
        // The creator delegates to dcBuilder, so expectedRowSize is ignored as well.
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                return dcBuilder(expectedRowSize);
            }
        };
    }

    @Override
    public DataColumnObjectWriter dcWriter() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public DataColumnObjectGetter dcGetter() {
        return new DataColumnObjectGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                // The cast assumes the column was built by this type's builder; any other column
                // class raises ClassCastException.
                LineNumberBitmapDataColumn ln = (LineNumberBitmapDataColumn) dataColumn;
                return ln.getBitmap(row);
            }
        };
    }

    @Override
    public DataColumnAppender dcAppender() {
        return new DataColumnAppender() {
            @Override
            public void append(DataColumn dataColumn, int row, DataColumnBuilder dataColumnBuilder) {
                LineNumberBitmapDataColumnBuilder lnBuilder = (LineNumberBitmapDataColumnBuilder) dataColumnBuilder;
                LineNumberBitmapDataColumn ln = (LineNumberBitmapDataColumn) dataColumn;
                // Moves the bitmap for one source row into the target builder, which must be a
                // LineNumberBitmapDataColumnBuilder.
                lnBuilder.writeBitmap(ln.getBitmap(row));
            }
        };
    }

    @Override
    public List<Object> convert(DataColumn c) {
        // Only a one-row column converts. A column with zero or two rows fails the check, and row
        // 0's bitmap becomes the single list element.
        Preconditions.checkArgument(c.rowSize() == 1);
        return ImmutableList.of(((LineNumberBitmapDataColumn) c).getBitmap(0));
    }

    @Override
    public void writeConstant(DataColumnBuilder builder, Object constant, FieldType type) {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public Object defaultConstant() {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public void encode(FieldTypeEncoding.Output output) throws IOException {
        // type index as four big-endian bytes
        byte[] bs = new byte[]{(byte) (getTypeIndex() >> 24), (byte) (getTypeIndex() >> 16), (byte) (getTypeIndex() >> 8), (byte) getTypeIndex()};
        // For an index of 0x0A0B0C0D, the bytes written are 0x0A, 0x0B, 0x0C, 0x0D, high byte
        // first.
        for (byte b : bs) {
            output.writeByte(b);
        }
    }

    @Override
    public DataType decode(FieldTypeEncoding.Input input) throws IOException {
        // Nothing is read from the input. The four index bytes written by encode identify the
        // type, and since the type carries no fields, this instance serves as the decoded one.
        return this;
    }

    @Override
    public int hashCode() {
        // This agrees with equals: every instance compares equal, and every instance hashes to the
        // same fixed index.
        return this.typeIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            // An exact class match is required, so a subclass instance never equals this type.
            return obj != null && this.getClass() == obj.getClass();
        }
    }

    @Override
    protected int typeIndex() {
        return 701;
    }

    @Override
    public String getName() {
        return "LineNumberBitmap";
    }

    @Override
    public String getFamilyName() {
        return this.getName();
    }

    @Override
    public String toString() {
        return getName();
    }


    @Override
    public DataType unwrap() {
        return this;
    }

    @Override
    public boolean hasInnerDataType() {
        return false;
    }

    @Override
    public DataType getInnerDataType() throws UnsupportedOperationException {
        throw new UnsupportedOperationException(getClass().getSimpleName());
    }

    @Override
    public boolean isInstance(Object instance) {
        // A null instance yields false, because instanceof is false for null.
        return instance instanceof RoaringBitmap;
    }

    @Override
    public Pair<UserDefineType, Object> wrapValue(Object instance) {
        Preconditions.checkArgument(isInstance(instance), "unsupported %s", instance.getClass().getName());
        return Pair.create(this, instance);
    }

    @Override
    public void serializeInstance(Object instance, DataOutput out) throws IOException {
        Preconditions.checkArgument(isInstance(instance), "unsupported %s", instance.getClass().getName());
        RoaringBitmap bitmap = (RoaringBitmap) instance;
        // Writes the bitmap in RoaringBitmap's own serialized format, which deserializeInstance
        // reads back into a new bitmap.
        bitmap.serialize(out);
    }

    @Override
    public Object deserializeInstance(DataInput in) throws IOException {
        RoaringBitmap bitmap = new RoaringBitmap();
        bitmap.deserialize(in);
        return bitmap;
    }

    @Override
    public Object toJson(Object instance) {
        RoaringBitmap bitmap = (RoaringBitmap) instance;
        // The array is sized to exactly serializedSizeInBytes, so array() holds the serialized
        // bytes with no trailing padding before Base64 encoding.
        ByteBuffer byteBuffer = ByteBuffer.wrap(new byte[bitmap.serializedSizeInBytes()]);
        bitmap.serialize(byteBuffer);
        return Base64.getEncoder().encodeToString(byteBuffer.array());
    }

    @Override
    public Object fromJson(Object json) {
        RoaringBitmap bitmap = new RoaringBitmap();
        try {
            // This reverses toJson. The value must be a String, or the cast throws, and any
            // IOException from deserialization is rethrown unchecked.
            bitmap.deserialize(ByteBuffer.wrap(Base64.getDecoder().decode((String) json)));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return bitmap;
    }
}
