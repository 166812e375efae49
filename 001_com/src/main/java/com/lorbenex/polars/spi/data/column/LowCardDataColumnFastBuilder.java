/*
 * Builds a low-cardinality column by storing only dictionary positions. The caller supplies a
 * ready dictionary column and handle, then appends one int index per row through writeIndex or
 * writeNull. build wraps the finished index column with that same dictionary and handle. This
 * class never reassigns the dictionary or handle, so reset and filter act only on the index
 * builder and every derived builder shares them.
 */
package com.lorbenex.polars.spi.data.column;

import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.context.DictionaryHandle;

import org.openjdk.jol.info.ClassLayout;

public class LowCardDataColumnFastBuilder extends AbstractDataColumnBuilder implements LowCardinalityBuilder {

    /**
     * Shallow JOL layout size of this builder plus one DictionaryId layout; getRetainedSize adds
     * the index builder and dictionary sizes on top.
     */
    private static final int INSTANCE_SIZE = ClassLayout.parseClass(LowCardDataColumnFastBuilder.class).instanceSize() + ClassLayout.parseClass(DictionaryId.class).instanceSize();

    protected final IntArrayDataColumnBuilder indexBuilder;
    protected final FieldType fieldType;
    protected DataColumn dictionary;

    protected final DictionaryHandle handle;

    /**
     * Validates the field type and rejects data types the dictionary support check refuses, naming
     * the type in the exception, before creating a fresh int builder sized for the expected rows.
     */
    public LowCardDataColumnFastBuilder(FieldType fieldType, int expectedRowSize, DictionaryHandle handle, DataColumn dictionary) {
        this.fieldType = LowCardDataColumnBuilder.checkDictionaryType(fieldType);
        if (!LowCardDataColumnBuilder.checkColumnSupport(fieldType.getDataType())) {
            throw new UnsupportedOperationException("暂不支持：" + fieldType.getDataType().getName() + " 的字典");
        }
        // 目前不考虑字典size超出intColumn
        this.indexBuilder = (IntArrayDataColumnBuilder) DataColumnCreator.create(DataTypes.INT, expectedRowSize);
        this.handle = handle;
        this.dictionary = dictionary;
    }

    /**
     * Variant that adopts an existing index builder instead of creating one; filter uses it to
     * carry the filtered indices.
     */
    public LowCardDataColumnFastBuilder(FieldType fieldType, IntArrayDataColumnBuilder indexBuilder, DictionaryHandle handle, DataColumn dictionary) {
        this.fieldType = LowCardDataColumnBuilder.checkDictionaryType(fieldType);
        if (!LowCardDataColumnBuilder.checkColumnSupport(fieldType.getDataType())) {
            throw new UnsupportedOperationException("暂不支持：" + fieldType.getDataType() + " 的字典");
        }
        // 目前不考虑字典size超出intColumn
        this.indexBuilder = indexBuilder;
        this.handle = handle;
        this.dictionary = dictionary;
    }

    @Override
    public int getIndex(int row) {
        return indexBuilder.getInt(row);
    }

    @Override
    public DictionaryHandle getHandle() {
        return handle;
    }

    @Override
    public DataColumn getDictionary() {
        return dictionary;
    }

    @Override
    public void writeIndex(int index) {
        indexBuilder.writeInt(index);
    }

    @Override
    public void writeNull() {
        // Null rows are stored as index -1, so getIndex returns -1 for such rows.
        indexBuilder.writeInt(-1);
    }

    @Override
    public void writeErr(byte code) {
        // Error values cannot be stored in this builder and always throw.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn build() {
        return new LowCardDataColumn(indexBuilder.build(), fieldType, dictionary, handle);
    }

    @Override
    public void reset() {
        // Only the written indices are cleared; dictionary and handle stay, so the builder can be
        // refilled against the same dictionary.
        indexBuilder.reset();
    }

    @Override
    public long getRetainedSize() {
        return indexBuilder.getRetainedSize() + INSTANCE_SIZE + dictionary.getRetainedSize();
    }

    /**
     * 获取行数
     *
     * @return 行数
     */
    @Override
    public int rowSize() {
        return indexBuilder.rowSize();
    }

    /**
     * 获取当前列数据类型
     *
     * @return 数据类型
     */
    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    /**
     * 返回当前列类型数据
     *
     * @return 列类型
     */
    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public DataColumnBuilder filter(int[] retainedRows) {
        // The filtered index builder keeps one index per retained row, e.g. indices [3,-1,5] with
        // retainedRows [2,0] give [5,3]; the same dictionary and handle references are passed to
        // the new builder.
        return new LowCardDataColumnFastBuilder(fieldType, (IntArrayDataColumnBuilder) indexBuilder.filter(retainedRows), handle, dictionary);
    }

}
