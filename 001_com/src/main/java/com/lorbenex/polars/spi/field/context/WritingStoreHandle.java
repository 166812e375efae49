/*
 * A write-side dictionary handle: column builders created from it feed values into one shared
 * dictionary builder, and finishWriteAndStore hands that builder the store and id to persist. In
 * the lambda passed to the builder's store call, it compares the built dictionary with an optional
 * earlier one and tells every registered callback whether an update is needed. The boolean
 * returned from that lambda carries the same answer. The builder is cleared once store returns.
 */
package com.lorbenex.polars.spi.field.context;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnSerde;
import com.lorbenex.polars.spi.data.column.LowCardDataColumnBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryBuilder;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStoreWritable;
import com.lorbenex.polars.spi.field.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

public class WritingStoreHandle implements DictionaryHandle {
    protected final DictionaryBuilder dictionaryBuilder;
    protected final DictionaryStoreWritable store;
    protected final FieldType type;
    protected final DictionaryId id;
    /**
     * An empty value means there is nothing to compare against, so the dictionary is always
     * treated as needing an update.
     */
    protected final Optional<DataColumn> comparingDictionary;
    /**
     * Callbacks run in registration order inside the lambda passed to store.
     */
    protected final List<Consumer<Boolean>> beforeWriteStoreCallbacks = new ArrayList<>();

    public WritingStoreHandle(DictionaryBuilder dictionaryBuilder, DictionaryStoreWritable store, DictionaryId id, FieldType type) {
        this(dictionaryBuilder, store, id, type, Optional.empty());
    }

    public WritingStoreHandle(DictionaryBuilder dictionaryBuilder, DictionaryStoreWritable store, DictionaryId id, FieldType type, Optional<DataColumn> comparingDictionary) {
        this.dictionaryBuilder = dictionaryBuilder;
        this.store = store;
        this.id = id;
        this.type = type;
        this.comparingDictionary = comparingDictionary;
    }

    @Override
    public Optional<DictionaryId> getDictionaryId() {
        return Optional.of(this.id);
    }

    @Override
    public void finishWriteAndStore() {
        this.dictionaryBuilder.store(this.store, this.id, (dictionary, order) -> {
            // The comparison happens only when row counts match, because differing sizes already
            // mean a change. For example, 5 rows against 6 rows goes straight to true without
            // serializing anything.
            if (this.comparingDictionary.isPresent() && (this.comparingDictionary.get()).rowSize() == dictionary.rowSize()) {
                DataColumn comparingDict = this.comparingDictionary.get();
                // Compares the serialized columns byte for byte; identical bytes give needUpdate
                // false.
                boolean needUpdate = !Arrays.equals(DataColumnSerde.serialize(comparingDict), DataColumnSerde.serialize(dictionary));
                for (Consumer<Boolean> beforeWriteStoreCallback : this.beforeWriteStoreCallbacks) {
                    beforeWriteStoreCallback.accept(needUpdate);
                }
                return needUpdate;
            }

            for (Consumer<Boolean> beforeWriteStoreCallback : this.beforeWriteStoreCallbacks) {
                beforeWriteStoreCallback.accept(true);
            }
            return true;
        });
        // Runs after store returns, clearing the builder whether or not an update was reported.
        this.dictionaryBuilder.clear();
    }

    @Override
    public void registerBeforeWriteStoreCallback(Consumer<Boolean> consumer) {
        this.beforeWriteStoreCallbacks.add(consumer);
    }

    @Override
    public DataColumnCreator getDataColumnCreator() {
        return new DataColumnCreator() {
            @Override
            public DataColumnBuilder create(int expectedRowSize) {
                // Every builder from this creator shares the one dictionaryBuilder, so all their
                // values land in a single dictionary.
                return new LowCardDataColumnBuilder(type, expectedRowSize, WritingStoreHandle.this, WritingStoreHandle.this.dictionaryBuilder);
            }
        };
    }

    @Override
    public Optional<DataColumn> getDictionaryOrder() {
        // No order is available while writing; this returns empty, the same as the interface
        // default.
        return DictionaryHandle.super.getDictionaryOrder();
    }

    @Override
    public DictionaryHandleCreator getHandleCreator() {
        return new DictionaryHandleCreator(this.id);
    }

    @Override
    public FieldType getType() {
        return this.type;
    }
}
