/*
 * Holds the cache key and its dependency table names. When version checking is on, it also holds
 * creation times looked up at construction: each dependency's from the default_schema operator and
 * the cache table's from the cache operator. The results are kept in tableVersions and
 * cacheVersion.
 */
package com.solberix.adapt.cache.etl.cache.impl.valid;

import com.solberix.adapt.polars.api.PolarsTableOperator;
import com.solberix.adapt.utils.Constants;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CacheValidContext {
    private final String cacheKey;
    private Set<String> dependTables = new HashSet<>();
    private final Map<String, Long> tableVersions = new HashMap<>();
    private long cacheVersion = -1;
    /**
     * This initial value is always replaced, because both constructors assign checkVersion before
     * initVersion reads it.
     */
    private boolean checkVersion = Constants.EDIT_CACHE_VERSION_CHECK;

    public CacheValidContext(String cacheKey, boolean checkVersion) {
        this.cacheKey = cacheKey;
        this.checkVersion=checkVersion;
        initVersion();
    }

    public CacheValidContext(String cacheKey, Set<String> dependTables, boolean checkVersion) {
        this.cacheKey = cacheKey;
        this.dependTables = dependTables;
        this.checkVersion=checkVersion;
        initVersion();
    }

    /**
     * Changing the flag after construction does not rerun initVersion, so the versions stay as
     * loaded, or not loaded, at construction.
     */
    public void setCheckVersion(boolean checkVersion) {
        this.checkVersion = checkVersion;
    }

    public boolean needCheckVersion() {
        return checkVersion;
    }

    private void initVersion() {
        if (!checkVersion) {
            return;
        }

        // A dependency whose lookup throws records Long.MAX_VALUE, which is above any real
        // creation time. A cache table that cannot be read keeps -1.
        dependTables.forEach(dependTable -> {
            long dependVersion;
            try {
                dependVersion = PolarsTableOperator.defaultOperator("default_schema").getTableInfo(dependTable).createTime;
            } catch (Exception e) {
                dependVersion = Long.MAX_VALUE;
            }
            tableVersions.put(dependTable, dependVersion);
        });

        try {
            cacheVersion = PolarsTableOperator.cacheOperator().getTableInfo(cacheKey).createTime;
        } catch (Exception e) {
            cacheVersion = -1;
        }
    }


    public Map<String, Long> getTableVersions() {
        return tableVersions;
    }

    public long getCacheVersion() {
        return cacheVersion;
    }

    /**
     * The key must be one stored by initVersion; a missing key unboxes null and throws
     * NullPointerException.
     */
    public long getTableVersion(String tableKey) {
        return tableVersions.get(tableKey);
    }


    public String getCacheKey() {
        return cacheKey;
    }

    public Set<String> getDependTables() {
        return dependTables;
    }

}
