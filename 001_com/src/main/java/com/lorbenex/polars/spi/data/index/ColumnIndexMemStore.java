/*
 * Keeps built column indexes in a concurrent map keyed by index id, refusing to store the same id
 * twice.
 */
package com.lorbenex.polars.spi.data.index;

import com.lorbenex.polars.report.common.base.Preconditions;

import java.util.Iterator;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ColumnIndexMemStore implements ColumnIndexStore {
    protected final Map<IndexId, ColumnIndex> map = new ConcurrentHashMap<>();

    public ColumnIndexMemStore() {
    }

    @Override
    public Optional<ColumnIndex> getIndex(IndexId id) {
        return Optional.ofNullable(map.get(id));
    }

    @Override
    public void store(IndexId id, ColumnIndex dictionary) {
        // Storing an id that is already present fails through checkState instead of replacing the
        // index.
        Preconditions.checkState(!map.containsKey(id), "index id[%s] already exists", id);
        map.put(id, dictionary);
    }

    @Override
    public void removeIndex(IndexId id) {
        map.remove(id);
    }


    @Override
    public Iterator<IndexId> getIndexIds() {
        // The key iterator reads the live map, so concurrent store and remove calls may or may not
        // show up during iteration, and it does not throw.
        return map.keySet().iterator();
    }
}
