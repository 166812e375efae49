/*
 * Adapts a DictionaryStore to the Store interface used by the dictionary pool. It holds each
 * dictionary's order aside until the dictionary itself is persisted, because Store.persist carries
 * only one value per key.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;
import com.lorbenex.polars.tools.store.Store;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

class LimitMetaPoolStore implements Store<DictionaryId, DataColumn> {

    private final DictionaryStore rocksStore;
    /**
     * Orders waiting for their dictionary to be persisted, keyed by id, in a concurrent map so
     * separate threads can park and take them.
     */
    private Map<DictionaryId, DataColumn> pendingStoreOrders = new ConcurrentHashMap<>();

    public LimitMetaPoolStore(DictionaryStore rocksStore) {
        this.rocksStore = rocksStore;
    }

    public void addPendingStoreOrder(DictionaryId id, DataColumn order) {
        pendingStoreOrders.put(id, order);
    }

    @Override
    public void persist(DictionaryId key, DataColumn value) {
        // Removing the entry uses each parked order once. A second persist of the same key without
        // a new addPendingStoreOrder fails the check.
        DataColumn order = pendingStoreOrders.remove(key);
        Preconditions.checkArgument(order != null, "must not provide null dictionary order");
        rocksStore.store(key, value, order);
    }

    @Override
    public Optional<DataColumn> load(DictionaryId key) {
        return rocksStore.getDictionary(key);
    }

    @Override
    public void delete(DictionaryId key) {
        rocksStore.removeDictionary(key);
    }
}
