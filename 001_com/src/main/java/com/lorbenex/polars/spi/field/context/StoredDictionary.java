/*
 * A read-side dictionary handle that answers queries for one lowcard field by delegating to a
 * readable dictionary store under a fixed id. The dictionary column is fetched once and cached,
 * while order, size and mappings are asked of the store on every call. Its column creators build
 * lowcard column builders over that cached dictionary, so building columns does not fetch it
 * again.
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
import com.lorbenex.polars.spi.data.dic.DictionaryStoreReadable;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;

import java.util.Optional;

public class StoredDictionary implements DictionaryHandle {
    private final DictionaryStoreReadable store;
    private final FieldType fieldType;
    private final DictionaryId id;
    /**
     * A lazily loaded cache that stays null until getDictionary finds a dictionary in the store.
     */
    private DataColumn dictionary;

    public StoredDictionary(DictionaryStoreReadable store, FieldType fieldType, DictionaryId id) {
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), "Creating StoredDictionary with id[{}] should use lowcard type, but got {}", id, fieldType);
        this.store = store;
        this.fieldType = fieldType;
        this.id = id;
    }

    @Override
    public Optional<DictionaryId> getDictionaryId() {
        return Optional.of(this.id);
    }

    @Override
    public Optional<DataColumn> getDictionary() {
        // If the store has no dictionary for this id, the field stays null, so a later call asks
        // the store again.
        if (this.dictionary == null) {
            this.dictionary = this.store.getDictionary(this.id).orElse(null);
        }
        return Optional.ofNullable(this.dictionary);
    }

    @Override
    public Optional<DataColumn> getDictionaryOrder() {
        return this.store.getOrder(this.id);
    }

    @Override
    public Optional<Integer> getDictionarySize() {
        return this.store.getDictionarySize(this.id);
    }

    @Override
    public Optional<DataColumn> getDictionaryMapping(DictionaryId right) {
        return this.store.getDictionaryMapping(this.id, right);
    }

    @Override
    public DataColumnCreator getDataColumnCreator() {
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // The builder gets this handle plus a read-mode dictionary builder over the stored
                // dictionary; get() throws NoSuchElementException when the store holds no
                // dictionary for the id.
                return new LowCardDataColumnBuilder(
                        fieldType, expectedRowSize, StoredDictionary.this,
                        DictionaryBuilders.createRead(fieldType, StoredDictionary.this.getDictionary().get())
                );
            }
        };
    }

    @Override
    public DataColumnCreator getDataColumnFastCreator(FieldType fieldType) {
        Preconditions.checkArgument(FieldTypes.isLowCard(fieldType), "Should provide lowcard filedType, but got {}", fieldType);
        // The requested type may differ from this one only in nullability. For example, a nullable
        // and a non-null form of the same data type pass, but two different inner types fail.
        Preconditions.checkArgument(DataTypes.unwrapNullable(fieldType.getDataType()).equals(DataTypes.unwrapNullable(this.fieldType.getDataType())), "Inner DataType not equal, origin: {}, converting to {}", this.fieldType.getDataType(), fieldType.getDataType());
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                return new LowCardDataColumnFastBuilder(fieldType, expectedRowSize, StoredDictionary.this, StoredDictionary.this.getDictionary().get());
            }
        };
    }

    @Override
    public DictionaryHandleCreator getHandleCreator() {
        // Carries the same id, so this handle can be recreated from the creator's serialized
        // bytes.
        return new DictionaryHandleCreator(this.id);
    }

    @Override
    public FieldType getType() {
        return this.fieldType;
    }
}
