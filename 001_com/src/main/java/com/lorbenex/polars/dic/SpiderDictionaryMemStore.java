/*
 * In-memory, reference-counted dictionary store. Storing an id that already exists only raises its
 * count and keeps the first dictionary and order. removeDictionary lowers the count and drops the
 * id's entries from all four maps once the count reaches zero, while forceRemoveDictionary drops
 * them at once. Sizes are set separately and are not counted. The mutating reference-count methods
 * are synchronized so each check and update happens as one step, while reads go to the concurrent
 * maps without locking.
 */
package com.lorbenex.polars.dic;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.dic.DictionaryId;
import com.lorbenex.polars.spi.data.dic.DictionaryStore;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 纯内存dictionary store
 * 使用Counter记录字典引用次数
 */
public class SpiderDictionaryMemStore implements DictionaryStore {

    protected final Map<DictionaryId, DataColumn> map = new ConcurrentHashMap<>();

    protected final Map<DictionaryId, Counter> counterMap = new ConcurrentHashMap<>();

    protected final Map<DictionaryId, DataColumn> order = new ConcurrentHashMap<>();

    /**
     * Dictionary sizes set through storeDictionarySize, independent of the reference count.
     */
    protected final Map<DictionaryId, Integer> dicGroupSize = new ConcurrentHashMap<>();

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        return Optional.ofNullable(this.map.get(id));
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        return Optional.ofNullable(this.order.get(id));
    }

    @Override
    public synchronized void store(DictionaryId id, DataColumn dictionary, DataColumn dictionaryOrder) {
        // For example, storing an id twice gives count 2. The first removal leaves 1 and keeps the
        // data, and the second reaches 0 and removes it. The dictionary and order passed in a
        // repeat store are discarded.
        if (!map.containsKey(id)) {
            map.put(id, dictionary);
            order.put(id, dictionaryOrder);
            counterMap.put(id, new Counter(1));
        } else {
            counterMap.get(id).add();
        }
    }

    @Override
    public synchronized void removeDictionary(DictionaryId id) {
        // The id must currently be stored, since its counter is read without a null check.
        counterMap.get(id).reduce();
        if (counterMap.get(id).isEmpty()) {
            map.remove(id);
            order.remove(id);
            counterMap.remove(id);
            // The size entry is dropped together with the dictionary.
            dicGroupSize.remove(id);
        }
    }

    @Override
    public Optional<Integer> getDictionarySize(DictionaryId id) {
        return Optional.ofNullable(dicGroupSize.get(id));
    }

    @Override
    public void storeDictionarySize(DictionaryId id, int dictionarySize) {
        // Not synchronized and not counted. A size may be set for an id that is not stored and
        // stays until a removal clears it.
        dicGroupSize.put(id, dictionarySize);
    }

    @Override
    public synchronized void forceRemoveDictionary(DictionaryId id) {
        map.remove(id);
        order.remove(id);
        counterMap.remove(id);
        dicGroupSize.remove(id);
    }

    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        throw new UnsupportedOperationException("unsupported get dictionaryIds");
    }

    /**
     * Reference counter for a stored dictionary.
     */
    static class Counter {

        /**
         * Replaced by the constructor with one starting at init.
         */
        private AtomicInteger count = new AtomicInteger(0);

        public Counter(int init) {
            this.count = new AtomicInteger(init);
        }

        public void add() {
            this.count.incrementAndGet();
        }

        public void reduce() {
            this.count.decrementAndGet();
        }

        public int count() {
            return this.count.get();
        }

        public boolean isEmpty() {
            // Counts at or below zero both count as empty.
            return this.count.get() <= 0;
        }

    }

}
