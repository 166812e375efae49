/*
 * Defines a user data type whose values are stored as two parallel component columns, ordering
 * rows by the first component and breaking ties with the second. Comparison, equality, column
 * building and row appending all unwrap WindowSortPairDataColumn or its builder and delegate to
 * the component types, so columns of this type must be of those classes. Serialized type metadata
 * holds only the type index, and equals looks only at the class, so component types are not part
 * of a type's identity. Value-level operations such as hashing, writing constants and reading
 * objects throw UnsupportedOperationException.
 */
package com.lorbenex.polars.hihidata.data.operator.window.udf;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppender;
import com.lorbenex.polars.spi.data.column.tools.DataColumnAppenders;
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

public class WindowSortPairType extends UserDefineType {

    /**
     * Component types: first orders rows and is also reported as the basic type, while second only
     * breaks ties.
     */
    DataType first;
    DataType second;

    public WindowSortPairType(DataType first, DataType second) {
        this.first = first;
        this.second = second;
    }

    public DataType getFirst() {
        return first;
    }

    public DataType getSecond() {
        return second;
    }


    @Override
    public DataType getBasicType() {
        return this.first;
    }

    @Override
    public DataType autoCastWith(DataType anotherType) throws TypeNotCompatibleException {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public boolean isComparable() {
        return true;
    }

    @Override
    public boolean isOrderable() {
        return true;
    }

    @Override
    public boolean equalTo(DataColumn dc1, int row1, DataColumn dc2, int row2) {
        // Equality is defined through ordering, so two rows are equal only when both components
        // compare equal.
        return compareTo(dc1, row1, dc2, row2) == 0;
    }

    @Override
    public long hash(DataColumn dc, int row) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    /**
     * Lexicographic order: for rows (3, 'b') and (3, 'a') the first comparison gives 0, so the
     * result is the second type's comparison of 'b' with 'a'.
     */
    @Override
    public int compareTo(DataColumn dc1, int row1, DataColumn dc2, int row2) {
        WindowSortPairDataColumn wsdc1 = (WindowSortPairDataColumn) dc1;
        WindowSortPairDataColumn wsdc2 = (WindowSortPairDataColumn) dc2;

        // The same row index is used for both component columns, so the two halves of a row sit at
        // matching positions.
        int firstCmp = first.compareTo(wsdc1.getFirst(), row1, wsdc2.getFirst(), row2);
        if (firstCmp != 0) {
            return firstCmp;
        }

        return second.compareTo(wsdc1.getSecond(), row1, wsdc2.getSecond(), row2);
    }

    @Override
    public DataColumnBuilder dcBuilder(int expectedRowSize) {
        // expectedRowSize is not passed on; the builder receives only the two component types.
        return new WindowSortPairDataColumnBuilder(first, second);
    }

    @Override
    public DataColumnCreator dcCreator() {
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // Delegates to the outer instance so that created builders carry this pair's
                // component types.
                return WindowSortPairType.this.dcBuilder(expectedRowSize);
            }
        };
    }

    @Override
    public DataColumnObjectWriter dcWriter() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public DataColumnObjectGetter dcGetter() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public DataColumnAppender dcAppender() {
        return new WindowSortPairAppender(first, second);
    }

    /**
     * Copies one pair row by appending each half with an appender made for that component's type.
     * The source must be the pair column class and the destination the pair builder class.
     */
    public static class WindowSortPairAppender implements DataColumnAppender {
        DataColumnAppender first;
        DataColumnAppender second;
        WindowSortPairAppender(DataType first, DataType second) {
            this.first = DataColumnAppenders.create(first);
            this.second = DataColumnAppenders.create(second);
        }

        @Override
        public void append(DataColumn src, int row, DataColumnBuilder dest) {
            WindowSortPairDataColumn srcColumn = (WindowSortPairDataColumn) src;
            WindowSortPairDataColumnBuilder destColumn = (WindowSortPairDataColumnBuilder) dest;
            first.append(srcColumn.getFirst(), row, destColumn.getFirst());
            second.append(srcColumn.getSecond(), row, destColumn.getSecond());
        }
    }

    @Override
    public List<Object> convert(DataColumn dc) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public void writeConstant(DataColumnBuilder builder, Object value, FieldType fieldType) {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public Object defaultConstant() {
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public void encode(FieldTypeEncoding.Output out) throws IOException {
        // Writes the type index as four bytes, most significant first; the component types are not
        // written.
        byte[] indexBytes = new byte[]{
                (byte) (getTypeIndex() >> 24),
                (byte) (getTypeIndex() >> 16),
                (byte) (getTypeIndex() >> 8),
                (byte) (getTypeIndex()),
        };
        for (byte indexByte : indexBytes) {
            out.writeByte(indexByte);
        }
    }

    @Override
    public DataType decode(FieldTypeEncoding.Input input) throws IOException {
        // Reads nothing from the input and returns this instance, matching encode, which writes no
        // component data.
        return this;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: every instance of the class is equal, so all instances share one
        // hash code.
        return typeIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else {
            // Compares the class only, so pair types with different component types are equal.
            return obj != null && this.getClass() == obj.getClass();
        }
    }

    @Override
    protected int typeIndex() {
        return 801;
    }

    @Override
    public String getName() {
        return "WindowSortPairType";
    }

    @Override
    public String getFamilyName() {
        return getName();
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
        throw new UnsupportedOperationException(this.getClass().getSimpleName());
    }

    @Override
    public boolean isInstance(Object instance) {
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
        bitmap.serialize(out);
    }

    @Override
    public Object deserializeInstance(DataInput in) throws IOException {
        RoaringBitmap roaringBitmap = new RoaringBitmap();
        roaringBitmap.deserialize(in);
        return roaringBitmap;
    }

    @Override
    public Object toJson(Object instance) {
        RoaringBitmap bitmap = (RoaringBitmap) instance;
        // Sizes the buffer to the exact serialized size so that array() holds only the bitmap
        // bytes before Base64 encoding.
        int bytes = bitmap.serializedSizeInBytes();
        ByteBuffer buffer = ByteBuffer.wrap(new byte[bytes]);
        bitmap.serialize(buffer);
        return Base64.getEncoder().encodeToString(buffer.array());
    }

    @Override
    public Object fromJson(Object json) {
        RoaringBitmap bitmap = new RoaringBitmap();
        try {
            bitmap.deserialize(ByteBuffer.wrap(Base64.getDecoder().decode((String) json)));
        } catch (IOException e) {
            // The checked IOException is wrapped so that the method can keep its signature without
            // a throws clause.
            throw new RuntimeException(e);
        }
        return bitmap;
    }
}
