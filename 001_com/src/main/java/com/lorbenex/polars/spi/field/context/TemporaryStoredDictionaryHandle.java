/*
 * A dictionary handle over a dictionary and an order column already held in memory, with no
 * backing store. It gets a random id at construction, reports itself as temporary, and answers
 * dictionary, size and order directly from its fields. Its column creators build lowcard column
 * builders over the held dictionary, and mapping lookups keep the interface default, which returns
 * empty.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnFastBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilders;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public class TemporaryStoredDictionaryHandle implements DictionaryHandle {
    /**
     * Each instance draws a new random id, so two handles over the same columns still have
     * different ids.
     */
    private final DictionaryId id = DictionaryId.randomDictionaryId();
    private final FieldType fieldType;
    private final DataColumn dictionary;
    private final DataColumn order;

    public TemporaryStoredDictionaryHandle(FieldType fieldType, DataColumn dictionary, DataColumn order) {
        // Construction fails fast: the type must be lowcard, the dictionary non-null, and the
        // order column non-null with an int data type.
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType));
        this.fieldType = fieldType;
        Preconditions.checkNotNull(dictionary);
        this.dictionary = dictionary;
        Preconditions.checkArgument(order != null && order.getDataType().isInt());
        this.order = order;
    }

    @Override
    public boolean isTemporary() {
        return true;
    }

    @Override
    public FieldType getType() {
        return this.fieldType;
    }

    @Override
    public Optional<DictionaryId> getDictionaryId() {
        return Optional.of(this.id);
    }

    @Override
    public Optional<DataColumn> getDictionary() {
        return Optional.of(this.dictionary);
    }

    @Override
    public Optional<Integer> getDictionarySize() {
        // The size is the dictionary's row count, read on each call.
        return Optional.of(this.dictionary.rowSize());
    }

    @Override
    public Optional<DataColumn> getDictionaryOrder() {
        return Optional.of(this.order);
    }

    @Override
    public DataColumnCreator getDataColumnCreator() {
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // This has the same shape as the stored handle's creator, but the dictionary is
                // always present, so no Optional lookup can fail here.
                return new LowCardDataColumnBuilder(
                        fieldType, expectedRowSize, TemporaryStoredDictionaryHandle.this,
                        DictionaryBuilders.createRead(fieldType, TemporaryStoredDictionaryHandle.this.dictionary)
                );
            }
        };
    }

    @Override
    public DataColumnCreator getDataColumnFastCreator(FieldType fieldType) {
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), "Should provide lowcard filedType, but got {}", fieldType);
        // Only nullability may differ between the requested type and this handle's type; a
        // different inner data type fails the check.
        Preconditions.checkArgument(DataTypes.unwrapNullable(fieldType.getDataType()).equals(DataTypes.unwrapNullable(this.fieldType.getDataType())), "Inner DataType not equal, origin: {}, converting to {}", this.fieldType.getDataType(), fieldType.getDataType());
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // The fast builder gets the requested field type but reuses this handle and its
                // dictionary.
                return new LowCardDataColumnFastBuilder(fieldType, expectedRowSize, TemporaryStoredDictionaryHandle.this, TemporaryStoredDictionaryHandle.this.dictionary);
            }
        };
    }
}
