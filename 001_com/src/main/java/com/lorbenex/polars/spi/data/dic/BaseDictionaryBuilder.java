/*
 * Default skeleton for dictionary builders. Every typed put throws UnsupportedOperationException,
 * except String and UTF8String values, which are turned into byte slices and passed to put(Slice);
 * subclasses override that method to support text. Subclasses also override the put for their own
 * value type. store combines build, buildOrder and an acceptance check into one write to a
 * dictionary store.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.field.FieldType;

import java.nio.charset.StandardCharsets;
import java.util.function.BiFunction;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseDictionaryBuilder implements DictionaryBuilder {

    private static final Logger LOGGER = LoggerFactory.getLogger(BaseDictionaryBuilder.class);

    /**
     * Field type of the dictionary values, set once at construction.
     */
    protected final FieldType fieldType;

    public BaseDictionaryBuilder(FieldType fieldType) {
        this.fieldType = fieldType;
    }

    @Override
    public long getRetainedSize() {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(byte value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(int value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(long value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(float value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(double value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int put(String value) {
        // Encodes as UTF-8, so "é" becomes two bytes; without a put(Slice) override this still
        // throws.
        return put(Slices.wrappedBuffer(value.getBytes(StandardCharsets.UTF_8)));
    }

    @Override
    public int put(UTF8String value) {
        return put(Slices.wrappedBuffer(value.getBytes()));
    }

    @Override
    public int put(Slice value) {
        throw new UnsupportedOperationException();
    }

    /**
     * Nothing to reset here; builders that keep state override this.
     */
    @Override
    public void clear() {

    }

    /**
     * Builds the dictionary column, hands it and its order column to the two consumers, and
     * returns the dictionary.
     */
    @Deprecated
    protected abstract DataColumn build0(Consumer<DataColumn> dictionaryConsume, Consumer<DataColumn> orderConsume);

    @Override
    public void store(DictionaryStoreWritable store, DictionaryId dictionaryId, BiFunction<DataColumn, DataColumn, Boolean> acceptCheck) {
        // Both columns are built before the check so the callback can inspect them; build and
        // buildOrder throw unless the subclass overrides them.
        DataColumn dict = build();
        DataColumn order = buildOrder();
        // only store when the caller accepts the built dictionary and order
        if (acceptCheck.apply(dict, order)) {
            store.store(dictionaryId, dict, order);
        }
    }
}
