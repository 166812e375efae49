/*
 * Stores serialized column indexes in a MetaStore under root/index/<sequence id>, with a static
 * LRU cache bounded by size in front. getIndex checks the cache, then, under the instance lock,
 * rechecks, deserializes from the store and caches the result. store writes only when nothing
 * exists at the path, and removeIndex deletes from the store and then from the cache. getIndexIds
 * lists ids only when the store is a RocksMetaStore.
 */
package com.lorbenex.polars.index;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.execution.ResourcePlate;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.rocks.RocksMetaStore;
import com.lorbenex.polars.spi.data.index.ColumnIndex;
import com.lorbenex.polars.spi.data.index.ColumnIndexStore;
import com.lorbenex.polars.spi.data.index.IndexId;
import com.lorbenex.polars.spi.data.index.IndexSerde;
import com.lorbenex.polars.spi.data.utils.LruCache;

import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColumnIndexRocksStore implements ColumnIndexStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(ColumnIndexRocksStore.class);

    /**
     * Static, so every instance of this class shares one cache keyed only by IndexId. Its capacity
     * comes from ResourcePlate's index store cache size.
     */
    private static final LruCache<IndexId, ColumnIndex> cache = new LruCache<IndexId, ColumnIndex>(ResourcePlate.INSTANCE.getIndexStoreCacheSize()) {
        @Override
        protected ColumnIndex create(IndexId indexId) {
            // Returns null, so the cache builds nothing itself and getIndex does all loading.
            return null;
        }

        @Override
        protected long sizeOf(IndexId key, ColumnIndex value) {
            // Entries are weighted by retained size rather than counted.
            return value.getRetainedSize();
        }
    };

    private final MetaStore store;
    private final XPath dataPath;

    public ColumnIndexRocksStore(MetaStore store, XPath root) {
        this.store = store;
        // Every index entry lives under the "index" child of the given root.
        this.dataPath = root.resolve("index");
    }

    private XPath getDataPath(IndexId indexId) {
        return dataPath.resolve(indexId.getSequenceIdStr());
    }

    public Optional<ColumnIndex> getIndex(IndexId indexId) {
        // Double-checked lookup: the unlocked read serves hits, and the recheck under the lock
        // stops two threads on this instance from both deserializing one index.
        ColumnIndex columnIndex = cache.get(indexId);
        if (columnIndex == null) {
            synchronized (this) {
                columnIndex = cache.get(indexId);
                if (columnIndex != null) {
                    return Optional.of(columnIndex);
                }
                // A missing entry returns empty without caching, so the next call reads the store
                // again.
                Optional<byte[]> metaData = store.getMetaData(getDataPath(indexId));
                if (metaData.isPresent()) {
                    try {
                        columnIndex = IndexSerde.deserialize(metaData.get());
                        cache.put(indexId, columnIndex);
                    } catch (Exception e) {
                        // Deserialization failures surface as IllegalStateException wrapping the
                        // cause.
                        throw new IllegalStateException(e);
                    }
                } else {
                    return Optional.empty();
                }
            }
        }
        return Optional.ofNullable(columnIndex);
    }

    public void store(IndexId indexId, ColumnIndex index) {
        // Refuses to overwrite: an existing entry fails the check, with the index id in the
        // message. The cache is not filled here; the first getIndex loads the entry.
        Preconditions.checkState(!store.getMetaData(getDataPath(indexId)).isPresent(), "The index data:[%s] exists", indexId);
        XPath indexPath = getDataPath(indexId);
        store.putMetaData(indexPath, IndexSerde.serialize(index));
    }

    public synchronized void removeIndex(IndexId indexId) {
        // Store first, then cache, under the lock getIndex loads with. A load on this instance
        // therefore runs wholly before or after the removal and cannot re-cache the removed entry.
        store.removeMetaData(getDataPath(indexId));
        cache.remove(indexId);
    }

    @Override
    public Iterator<IndexId> getIndexIds() {
        // Listing ids needs the Rocks-specific store; any other MetaStore throws
        // IllegalStateException.
        if (store instanceof RocksMetaStore) {
            return IndexUtils.retrieveIndexIds((RocksMetaStore) store, this.dataPath);
        } else {
            throw new IllegalStateException("Expect store instanceof RocksMetaStore, but got: " + store.getClass());
        }
    }
}
