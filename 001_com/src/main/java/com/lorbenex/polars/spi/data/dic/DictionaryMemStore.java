/*
 * Keeps dictionaries in memory in two concurrent maps keyed by DictionaryId, one for the
 * dictionary column and one for its order column. store refuses an id that is already present and
 * then writes both maps. Removal deletes from both maps, and a lookup wraps a missing entry in an
 * empty Optional.
 */
package com.lorbenex.polars.spi.data.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class DictionaryMemStore implements DictionaryStore {
    protected final Map<DictionaryId, DataColumn> map = new ConcurrentHashMap();
    protected final Map<DictionaryId, DataColumn> order = new ConcurrentHashMap();

    @Override
    public Optional<DataColumn> getDictionary(DictionaryId id) {
        return Optional.ofNullable(map.get(id));
    }

    @Override
    public Optional<DataColumn> getOrder(DictionaryId id) {
        return Optional.ofNullable(order.get(id));
    }

    @Override
    public void store(DictionaryId id, DataColumn dictionary, DataColumn dictionaryOrder) {
        // Keys compare by sequence only, so any id sharing a sequence with a stored one is
        // refused; ConcurrentHashMap also rejects null values, so a null column throws
        // NullPointerException.
        Preconditions.checkState(!map.containsKey(id), "dict id[%s] already exists", id);
        map.put(id, dictionary);
        order.put(id, dictionaryOrder);
    }

    @Override
    public void removeDictionary(DictionaryId id) {
        map.remove(id);
        order.remove(id);
    }

    @Override
    public Iterator<DictionaryId> getDictionaryIds() {
        return null;
    }
}
