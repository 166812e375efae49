/*
 * Keeps column indexes in united block storage through UbsIndexStorage readers and writers, with a
 * static LRU cache bounded by size in front, separate from the Rocks store's cache. Reads check
 * the cache, then, under the instance lock, recheck and read the index if the reader reports it
 * exists. Writes go straight to storage without touching the cache. Removal deletes from storage,
 * then evicts from the cache under the same lock.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.index.ubs.UbsIndexReader;
import com.lorbenex.polars.index.ubs.UbsIndexStorage;
import com.lorbenex.polars.index.ubs.UbsIndexWriter;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexStore;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.utils.LruCache;
import com.lorbenex.polars.ubs.UnitedBlockStorage;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnIndexUbsStore implements ColumnIndexStore {

    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnIndexUbsStore.class);

    /**
     * Shared by every instance of this class; entries are weighted by retained size, and nothing
     * is built on a miss.
     */
    private static final LruCache<IndexId, ColumnIndex> cache = new LruCache<IndexId, ColumnIndex>(ResourcePlate.INSTANCE.getIndexStoreCacheSize()) {
        @Override
        protected ColumnIndex create(IndexId indexId) {
            return null;
        }

        @Override
        protected long sizeOf(IndexId key, ColumnIndex value) {
            return value.getRetainedSize();
        }
    };

    private final UbsIndexStorage storage;

    public ColumnIndexUbsStore(UnitedBlockStorage ubs, XPath root) {
        this.storage = new UbsIndexStorage(ubs, root);
    }

    @Override
    public Optional<ColumnIndex> getIndex(IndexId indexId) {
        ColumnIndex columnIndex = cache.get(indexId);
        if (columnIndex == null) {
            synchronized (this) {
                columnIndex = cache.get(indexId);
                if (columnIndex == null) {
                    // Try-with-resources closes the reader whether or not the index exists. A
                    // missing index leaves columnIndex null, yields empty, and is not cached.
                    try (UbsIndexReader reader = storage.openReader(indexId)) {
                        if (reader.exist()) {
                            columnIndex = reader.readIndex();
                            cache.put(indexId, columnIndex);
                        }
                    } catch (IOException e) {
                        // I/O errors from opening or reading become IllegalStateException.
                        throw new IllegalStateException(e);
                    }
                } else {
                    return Optional.of(columnIndex);
                }
            }
        }
        return Optional.ofNullable(columnIndex);
    }

    @Override
    public Iterator<IndexId> getIndexIds() {
        return storage.getIndexIds();
    }

    @Override
    public void store(IndexId indexId, ColumnIndex index) {
        // No existence check happens before writing, and the cache is not updated; IOException is
        // rethrown with the index id.
        try (UbsIndexWriter writer = storage.openWriter(indexId)) {
            writer.write(index);
        } catch (IOException e) {
            throw new IllegalStateException(String.format("writing index[%s] got error", indexId.toString()), e);
        }
    }

    @Override
    public void removeIndex(IndexId indexId) {
        // Uses the lock that guards the load in getIndex, so a removal and a load on this instance
        // do not interleave.
        synchronized (this) {
            storage.deleteIndex(indexId);
            cache.remove(indexId);
        }
    }
}
