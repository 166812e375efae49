/*
 * Builds LowCardDataColumn instances: each written value goes to DictionaryBuilder.put, and the
 * int index it returns is appended to an IntArrayDataColumnBuilder. Nulls append -1, and
 * writeIndex appends a caller-supplied index without touching the dictionary. build() pairs the
 * built index with the built dictionary and the handle. Construction accepts only
 * dictionary-layout field types whose data type is in checkColumnSupport. Strings are stored as
 * UTF-8 slices, and Date, Time and Timestamp values are stored as millisecond longs.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.DictionaryDataLayoutType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

import org.openjdk.jol.info.ClassLayout;

public class LowCardDataColumnBuilder extends AbstractDataColumnBuilder implements LowCardinalityBuilder {
    protected static final int DEFAULT_INITIAL_CAPACITY = 0;
    /**
     * Adds the shell size of a DictionaryId to this builder's own shell size.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LowCardDataColumnBuilder.class).instanceSize() + ClassLayout.parseClass(DictionaryId.class).instanceSize();
    protected final IntArrayDataColumnBuilder indexBuilder;
    protected final FieldType fieldType;
    protected final DictionaryBuilder dictionaryBuilder;
    protected final DictionaryHandle handle;

    /**
     * Validates the layout before the data type, then creates an INT index builder sized for
     * expectedRowSize and casts it to the concrete builder type.
     */
    public LowCardDataColumnBuilder(FieldType fieldType, int expectedRowSize, DictionaryHandle handle, DictionaryBuilder dictionaryBuilder) {
        this.fieldType = checkDictionaryType(fieldType);

        if (!checkColumnSupport(fieldType.getDataType())) {
            throw new UnsupportedOperationException("暂不支持：" + fieldType.getDataType().getName() + " 的字典");
        }
        this.indexBuilder = (IntArrayDataColumnBuilder) DataColumnCreator.create(DataTypes.INT, expectedRowSize);
        this.dictionaryBuilder = dictionaryBuilder;
        this.handle = handle;
    }

    /**
     * Takes an existing index builder instead of creating one; filter uses this constructor.
     */
    public LowCardDataColumnBuilder(FieldType fieldType, IntArrayDataColumnBuilder indexBuilder, DictionaryHandle handle, DictionaryBuilder dictionaryBuilder) {
        this.fieldType = checkDictionaryType(fieldType);

        if (!checkColumnSupport(fieldType.getDataType())) {
            throw new UnsupportedOperationException("暂不支持：" + fieldType.getDataType() + " 的字典");
        }
        this.indexBuilder = indexBuilder;
        this.dictionaryBuilder = dictionaryBuilder;
        this.handle = handle;
    }

    /**
     * bool类型不需要字典编码
     */
    public static boolean checkColumnSupport(DataType dataType) {
        // Matches by equality against fixed DataTypes constants, so any type not listed, in plain
        // or nullable form, is rejected.
        return dataType.equals(DataTypes.STRING) || dataType.equals(DataTypes.NULLABLE_STRING)
                || dataType.equals(DataTypes.BYTE) || dataType.equals(DataTypes.NULLABLE_BYTE)
                || dataType.equals(DataTypes.INT) || dataType.equals(DataTypes.NULLABLE_INT)
                || dataType.equals(DataTypes.LONG) || dataType.equals(DataTypes.NULLABLE_LONG)

                || dataType.equals(DataTypes.DOUBLE) || dataType.equals(DataTypes.NULLABLE_DOUBLE)
                || dataType.equals(DataTypes.FLOAT) || dataType.equals(DataTypes.NULLABLE_FLOAT)

                || dataType.equals(DataTypes.DATE) || dataType.equals(DataTypes.NULLABLE_DATE)
                || dataType.equals(DataTypes.TIMESTAMP) || dataType.equals(DataTypes.NULLABLE_TIMESTAMP)
                || dataType.equals(DataTypes.TIME) || dataType.equals(DataTypes.NULLABLE_TIME)
                ;
    }

    public static FieldType checkDictionaryType(FieldType fieldType) {
        // The field type's layout must be a DictionaryDataLayoutType; the failure message includes
        // the offending type.
        Preconditions.checkArgument(fieldType.getDataLayoutType() instanceof DictionaryDataLayoutType, "Type:[%s]", fieldType);
        return fieldType;
    }

    @Override
    public DataColumn getDictionary() {
        return dictionaryBuilder.getDictionaryValues();
    }

    public DictionaryBuilder getDictionaryBuilder() {
        return dictionaryBuilder;
    }

    @Override
    public DictionaryHandle getHandle() {
        return handle;
    }

    @Override
    public DataColumn build() {
        // The handle is passed along, so the built column can resolve dictionary order through it.
        return new LowCardDataColumn(indexBuilder.build(), fieldType, dictionaryBuilder.build(), handle);
    }

    @Override
    public void reset() {
        // Only the index rows are cleared; the dictionary builder keeps the values already put.
        indexBuilder.reset();
    }

    @Override
    public long getRetainedSize() {
        // Sums the index builder, the fixed shell sizes and the dictionary builder.
        return indexBuilder.getRetainedSize() + INSTANCE_SIZE + dictionaryBuilder.getRetainedSize();
    }

    @Override
    public int rowSize() {
        return indexBuilder.rowSize();
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // The filtered builder shares this builder's dictionary builder and handle, so puts
        // through either one reach the same dictionary.
        return new LowCardDataColumnBuilder(fieldType, (IntArrayDataColumnBuilder)indexBuilder.filter(retainedRows), handle, dictionaryBuilder);
    }


    @Override
    public int getIndex(int row) {
        return indexBuilder.getInt(row);
    }

    @Override
    public void writeIndex(int index) {
        // The index goes in as given, with no check that it exists in the dictionary.
        indexBuilder.writeInt(index);
    }

    @Override
    public void writeNull() {
        // -1 matches LowCardDataColumn.NULL_INDEX, so the built column reports this row as null.
        indexBuilder.writeInt(-1);
    }

    @Override
    public void writeErr(byte code) {
        // Error codes have no dictionary representation and are always rejected.
        throw new UnsupportedOperationException();
    }

    @Override
    public void writeByte(byte b) {
        // Each typed write stores the value in the dictionary and records the index that put
        // returns.
        indexBuilder.writeInt(dictionaryBuilder.put(b));
    }

    @Override
    public void writeInt(int i) {
        indexBuilder.writeInt(dictionaryBuilder.put(i));
    }

    @Override
    public void writeFloat(float f) {
        indexBuilder.writeInt(dictionaryBuilder.put(f));
    }

    @Override
    public void writeLong(long l) {
        indexBuilder.writeInt(dictionaryBuilder.put(l));
    }

    @Override
    public void writeDouble(double d) {
        indexBuilder.writeInt(dictionaryBuilder.put(d));
    }

    @Override
    public void writeString(String s) {
        // The string is encoded as UTF-8 and written as a slice, e.g. "ab" becomes a 2-byte slice
        // entry.
        writeSlice(Slices.wrappedBuffer(s.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public void writeSlice(Slice s) {
        indexBuilder.writeInt(dictionaryBuilder.put(s));
    }

    @Override
    public void writeTime(Time time) {
        // Date, time and timestamp values are all reduced to their millisecond long from getTime.
        writeLong(time.getTime());
    }

    @Override
    public void writeDate(Date date) {
        writeLong(date.getTime());
    }

    @Override
    public void writeTimestamp(Timestamp timestamp) {
        writeLong(timestamp.getTime());
    }
}
