/*
 * Holds the live string map that ClusterSyncCache serializes to and parses from JSON.
 */
package com.fr.dp.cache;

import java.util.HashMap;
import java.util.Map;

public class MapEntity {
    private final Map<String, String> entity = new HashMap<>();

    public MapEntity() {
    }

    public Map<String, String> getEntity() {
        return entity;
    }
}
