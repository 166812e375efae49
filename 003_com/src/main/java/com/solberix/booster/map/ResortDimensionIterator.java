/*
 * Iterates the groups of a dimension column in sort order instead of hash-map order. The map goes
 * from dictionary index to that group's row list. The constructor eagerly reads each index's sort
 * order from the column service and fills a TreeMap, and the iterator then walks that TreeMap.
 * next wraps each dictionary index and its rows as a GVIGroupEntry.
 */
package com.solberix.booster.map;

import com.carrotsearch.hppc.IntObjectHashMap;
import com.carrotsearch.hppc.cursors.IntObjectCursor;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;

import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ResortDimensionIterator implements DimensionIterator {
    private ColReadService service;
    private IntObjectHashMap<IntList> map;
    private boolean asc;
    private SortedMap<SortEntity, IntList> sortedMap;
    private Iterator<Map.Entry<SortEntity, IntList>> iterator;

    public ResortDimensionIterator(ColReadService service, IntObjectHashMap<IntList> map, boolean asc) {
        this.service = service;
        this.map = map;
        this.asc = asc;
        sort();
    }

    private void sort() {
        // The comparator looks only at order, so dictionary indexes with equal order fall on one
        // TreeMap key. Orders 7, 2, 5 come out as 2, 5, 7 when asc and 7, 5, 2 otherwise.
        sortedMap = new TreeMap<SortEntity, IntList>((o1, o2) ->
                asc ? Integer.compare(o1.order, o2.order) : Integer.compare(o2.order, o1.order)
        );
        for (Iterator iterator = map.iterator(); iterator.hasNext(); ) {
            IntObjectCursor<IntList> cursor = (IntObjectCursor<IntList>) iterator.next();
            sortedMap.put(new SortEntity(cursor.key, service.readOrderFromDicIndex(cursor.key)), cursor.value);
        }
        this.iterator = sortedMap.entrySet().iterator();
    }

    @Override
    public int countOfAll() {
        return map.size();
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public GroupEntry next() {
        Map.Entry<SortEntity, IntList> entry = iterator.next();
        // Rows are looked up again in the source map by the key's dictionary index rather than
        // taken from the entry's value.
        return new GVIGroupEntry(entry.getKey().dic, service, map.get(entry.getKey().dic));
    }

    /**
     * Pairs a dictionary index with its sort order; only order takes part in comparisons.
     */
    static class SortEntity {
        int dic;
        int order;

        public SortEntity(int dic, int order) {
            this.dic = dic;
            this.order = order;
        }
    }
}
