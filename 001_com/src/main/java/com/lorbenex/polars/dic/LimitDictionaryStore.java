/*
 * Caches dictionary columns in a LimitMetaPool built with the limit 1024 and backed by a
 * LimitMetaPoolStore that loads from and writes to an underlying store: either a RocksDB store
 * under a root path or an in-memory store. Orders never enter the pool. store parks the order in
 * the pool store, whose persist writes it together with the dictionary. getOrder, removal and id
 * listing go straight to the underlying store.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryMemStore;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.tools.store.LimitMetaPool;

import java.util.Iterator;
import java.util.Optional;

/**
 * 字典缓存，限制单节点上缓存的字典，未命中时从底层存储加载
 */
public class LimitDictionaryStore implements DictionaryStore {

    protected final LimitMetaPool<DictionaryId, DataColumn> data;
    protected final LimitMetaPoolStore poolStore;

    protected final DictionaryStore rocksStore;

    private LimitDictionaryStore(DictionaryStore defaultStore) {
        rocksStore = defaultStore;
        poolStore = new LimitMetaPoolStore(rocksStore);
        data = new LimitMetaPool<>(poolStore, 1024);
    }

    public LimitDictionaryStore(MetaStore store, XPath root) {
        this(new DictionaryRocksStore(store, root));
    }

    public static LimitDictionaryStore createMemoryStore() {
        return new LimitDictionaryStore(new DictionaryMemStore());
    }

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        return data.get(id);
    }

    @Override
    public void store(DictionaryId id, DataColumn dictionary, DataColumn order) {
        // Rejects an id the pool already returns, so a dictionary is never replaced.
        Preconditions.checkState(!data.get(id).isPresent(), "dict[%s] already exists", id);
        // The order must be parked before the put, because the pool store's persist requires a
        // parked order for the id.
        poolStore.addPendingStoreOrder(id, order);
        data.put(id, dictionary);
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        return rocksStore.getOrder(id);
    }

    @Override
    public void removeDictionary(DictionaryId id) {
        // Removes from the underlying store first, then drops the pool entry.
        rocksStore.removeDictionary(id);
        data.delete(id);
    }

    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        return rocksStore.getDictionaryIds();
    }

}
