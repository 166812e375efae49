package com.solberix.adapt.cache.etl.cache.impl.manager.space;

import com.solberix.adapt.polars.api.PolarsSpace;
import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.fr.third.guava.annotations.VisibleForTesting;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheDiskSpaceMap implements DiskSpaceMap<String, Long> {

    private final String tableSpace;

    private final String schemaName;
    /**
     * Concurrent, so puts and removes may run while syncDiskMap iterates.
     */
    private final Map<String, Long> map = new ConcurrentHashMap<>();

    private final PolarsTableOperator tableOperator;

    public CacheDiskSpaceMap(String tableSpace, String schemaName) {
        this.tableSpace = tableSpace;
        this.schemaName = schemaName;
        this.tableOperator = PolarsTableOperator.cacheOperator(tableSpace, schemaName);
    }

    @VisibleForTesting
    public CacheDiskSpaceMap(PolarsTableOperator tableOperator) {
        this.tableSpace = tableOperator.getTableSpace();
        this.schemaName = tableOperator.getSchemaSpace();
        this.tableOperator = tableOperator;
    }


    /**
     * Reconciles the map with the tables in the space; a table whose disk size can't be read is deleted.
     */
    protected void syncDiskMap() {
        List<String> tableNames = PolarsSpace.create().getTableNames(tableSpace, schemaName);
        // Both key sets are copied, so removing entries below does not disturb iteration.
        Set<String> mapTables = new HashSet<>(map.keySet());
        Set<String> polarsTables = new HashSet<>(tableNames);
        // Reconciliation runs only when the entry count differs from the table count; equal counts
        // leave the map untouched.
        if (mapTables.size() != polarsTables.size()) {
            mapTables.forEach(table -> {
                if (!polarsTables.contains(table)) {
                    remove(table);
                }
            });
            polarsTables.forEach(polarsTable -> {
                // Tables reported unavailable are skipped, not added.
                if (!containsKey(polarsTable) && tableOperator.isTableAvailable(polarsTable)) {
                    try {
                        put(polarsTable, tableOperator.getTableDiskSpace(polarsTable));
                    } catch (Exception e) {
                        tableOperator.deleteTable(polarsTable);
                    }
                }
            });
        }
    }

    public long allTableDiskSize() {
        syncDiskMap();
        // Sums after syncing; an empty space gives 0.
        return map.values().stream().mapToLong(diskSize -> diskSize).sum();
    }

    @Override
    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    @Override
    public Long get(String key) {
        return map.get(key);
    }

    @Override
    public Long put(String key, Long value) {
        return map.put(key, value);
    }

    @Override
    public Long remove(String key) {
        return map.remove(key);
    }

    @Override
    public void clear() {
        map.clear();
    }

    @Override
    public int size() {
        return map.size();
    }
}
