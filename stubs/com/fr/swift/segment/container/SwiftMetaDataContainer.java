/*
 * Stand-in for com.fr.swift.segment.container.SwiftMetaDataContainer of the vendor's columnar log
 * database engine (not served; the engine itself is not rebuilt). The in-memory list of the tables'
 * metadata, one container per JVM: tables put here are the ones getMeta and getAllMetas answer. With
 * no engine running none are put, so the log database shows no tables.
 */
package com.fr.swift.segment.container;

import com.fr.swift.db.SwiftDatabase;
import com.fr.swift.source.SwiftMetaData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SwiftMetaDataContainer {

    private static final SwiftMetaDataContainer CONTAINER = new SwiftMetaDataContainer();

    private final Map<SwiftDatabase, Map<String, SwiftMetaData>> metas = new ConcurrentHashMap<>();

    public static SwiftMetaDataContainer getContainer() {
        return CONTAINER;
    }

    /**
     * @return the table's metadata, or null when the database has no such table
     */
    public SwiftMetaData getMeta(String tableName, SwiftDatabase database) {
        Map<String, SwiftMetaData> tables = metas.get(database);
        return tables == null ? null : tables.get(tableName);
    }

    public List<SwiftMetaData> getAllMetas() {
        List<SwiftMetaData> all = new ArrayList<>();
        metas.values().forEach(tables -> all.addAll(tables.values()));
        return all;
    }
}
