/*
 * Keeps catalog configurations in process memory and loads Catalog instances from them when asked.
 * catalogMap holds each name's property map, and catalogCache holds loaded catalogs by name. The
 * cache entry is invalidated when a name is altered or dropped, so the next getCatalog reloads
 * from the current map. getCatalog and every method that changes state share one lock;
 * getCatalogInfo and checkCatalogExisted read the concurrent map without it.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.iceberg.catalog.Catalog;

public class SimpleMemoryCatalogManager implements CatalogManager {

    private final Lock lock = new ReentrantLock();

    private final Map<String, Map<String, String>> catalogMap = new ConcurrentHashMap<>();

    /**
     * Holds up to 128 loaded catalogs, keyed by name only. After an eviction getCatalog loads
     * again, and the cache in PolarsCatalogCreator may return the same instance if the config has
     * not changed.
     */
    private final Cache<String, Catalog> catalogCache = CacheBuilder.newBuilder().maximumSize(128).build();

    @Override
    public Optional<Catalog> getCatalog(String catalogName) {
        // The lock is held through the cache miss, the load and the put. Otherwise a concurrent
        // drop or alter could invalidate between the load and the put, leaving an old catalog in
        // the cache.
        lock.lock();
        try {
            Catalog catalog = catalogCache.getIfPresent(catalogName);
            if (catalog == null) {
                Map<String, String> catalogConf = catalogMap.get(catalogName);
                if (catalogConf == null) {
                    return Optional.empty();
                }
                String impl = catalogConf.get(PolarsCatalogCreator.CATALOG_IMPL_KEY);
                Preconditions.checkNotNull(impl, "Can't find catalog impl class, catalog name : " + catalogName);
                catalog = PolarsCatalogCreator.loadCatalog(impl, catalogName, catalogConf);
                catalogCache.put(catalogName, catalog);
            }
            return Optional.of(catalog);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public Optional<CatalogMeatStore.CatalogInfo> getCatalogInfo(String catalogName) {
        Map<String, String> config = catalogMap.get(catalogName);
        if (config == null) {
            return Optional.empty();
        }
        return Optional.of(new CatalogMeatStore.CatalogInfo(catalogName, config));
    }

    @Override
    public void dropCatalog(String catalogName, boolean needExists) {
        lock.lock();
        try {
            // With needExists false an unknown name does nothing. With needExists true it throws
            // IllegalArgumentException.
            if (needExists && !catalogMap.containsKey(catalogName)) {
                throw new IllegalArgumentException("Can't find catalog : " + catalogName);
            }
            catalogCache.invalidate(catalogName);
            catalogMap.remove(catalogName);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void createCatalog(String catalogName, Map<String, String> config) {
        lock.lock();
        try {
            // Both checks and the put happen under the lock, so no other writer can register the
            // same name in between. A config without catalog-impl is rejected here, not at the
            // first load.
            Preconditions.checkArgument(config.containsKey(PolarsCatalogCreator.CATALOG_IMPL_KEY), "Catalog config need specify catalog impl");
            Preconditions.checkArgument(!catalogMap.containsKey(catalogName), "Catalog has been existed, name : " + catalogName);
            // The caller's map object is stored as is. alterCatalogConfig later replaces it with a merged copy.
            catalogMap.put(catalogName, config);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public void alterCatalogConfig(String catalogName, Map<String, String> alterConfig) {
        lock.lock();
        try {
            Map<String, String> oldConfig = catalogMap.get(catalogName);
            Preconditions.checkArgument(oldConfig != null, "Can't find catalog : " + catalogName);
            // Merges into a copy: keys in alterConfig overwrite, and other keys stay. For example,
            // {catalog-impl: X, a: 1} altered with {a: 2, b: 3} becomes {catalog-impl: X, a: 2, b:
            // 3}. Keys can be added or changed this way but never removed.
            Map<String, String> newConfig = new HashMap<>(oldConfig);
            newConfig.putAll(alterConfig);
            catalogCache.invalidate(catalogName);
            catalogMap.put(catalogName, newConfig);
        } finally {
            lock.unlock();
        }
    }

    @Override
    public boolean checkCatalogExisted(String catalogName) {
        return catalogMap.containsKey(catalogName);
    }
}
