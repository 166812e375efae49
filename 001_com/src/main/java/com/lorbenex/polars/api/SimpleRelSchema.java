/*
 * Holds a schema's tables in a concurrent map keyed by table name. Callers fill it through the
 * exposed map and look tables up by name.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.api.relation.RelationSchema;
import com.lorbenex.polars.api.relation.RelationTable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleRelSchema implements RelationSchema {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleRelSchema.class);
    private final Map<String, RelationTable> pools = new ConcurrentHashMap<>();

    /**
     * Returns the live map itself, so puts by callers change this schema directly.
     */
    public Map<String, RelationTable> getPools() {
        return this.pools;
    }

    /**
     * Returns null when no table is registered under the name. A null name throws, because
     * ConcurrentHashMap rejects null keys.
     */
    public RelationTable getTableForMember(String tableName) {
        return this.pools.get(tableName);
    }
}
