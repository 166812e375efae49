/*
 * Loads Iceberg catalogs through CatalogUtil.loadCatalog and keeps them in a process-wide cache.
 * The cache key is the implementation class, the catalog name and the full property map. Every
 * overload ends in the four-argument form. That form checks the cache, takes one global lock,
 * checks again and only then loads. As a result, concurrent callers with the same key do not load
 * it twice at the same time, but loads of different keys also wait on each other.
 */
package com.lorbenex.polars.lake.base.catalog;

import com.lorbenex.polars.core.component.lake.CatalogMeatStore;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.Triple;

import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;

import org.apache.hadoop.conf.Configuration;
import org.apache.iceberg.CatalogUtil;
import org.apache.iceberg.catalog.Catalog;
import org.jetbrains.annotations.NotNull;

public class PolarsCatalogCreator {

    public static final String CATALOG_IMPL_KEY = "catalog-impl";

    /**
     * Because the key contains the whole config map, any property change creates a new entry
     * instead of reusing the old catalog. At most 128 entries are kept.
     */
    private static final Cache<Triple<String, String, Map<String, String>>, Catalog> cache = CacheBuilder
            .newBuilder()
            .maximumSize(128).build();

    private static final Lock lock = new ReentrantLock();

    public static Catalog loadCatalog(CatalogMeatStore.CatalogInfo catalogInfo) {
        String name = catalogInfo.getName();
        String impl = catalogInfo.getProperties().get(CATALOG_IMPL_KEY);
        Preconditions.checkNotNull(name, "name is null");
        Preconditions.checkNotNull(impl, CATALOG_IMPL_KEY + " config must set");
        return loadCatalog(impl, name, catalogInfo.getProperties());
    }

    public static Catalog loadCatalog(String catalogImpl, String catalogName, Map<String, String> config, @Nullable Object hadoopConf) {
        Triple<String, String, Map<String, String>> triple = Triple.create(catalogImpl, catalogName, config);
        Catalog catalog = cache.getIfPresent(triple);
        if (catalog == null) {
            lock.lock();
            try {
                // Checking again under the lock finds a catalog that another thread cached between
                // the first miss and taking the lock.
                catalog = cache.getIfPresent(triple);
                if (catalog != null) {
                    return catalog;
                }
                // A null hadoopConf is replaced by a new default Hadoop Configuration. The conf is
                // not part of the key, so a later call with a different conf gets the catalog that
                // is already cached.
                catalog = CatalogUtil.loadCatalog(
                        catalogImpl,
                        catalogName,
                        config,
                        hadoopConf == null ? new Configuration() : hadoopConf);
                cache.put(triple, catalog);
            } finally {
                lock.unlock();
            }
        }
        return catalog;
    }

    public static Catalog loadCatalog(String catalogName, Map<String, String> config, @NotNull Object hadoopConf) {
        String impl = config.get(CATALOG_IMPL_KEY);
        Preconditions.checkNotNull(impl, "Can't find " + CATALOG_IMPL_KEY + " in config, " + "load catalog name : " + catalogName);
        return loadCatalog(impl, catalogName, config, hadoopConf);
    }

    public static Catalog loadCatalog(String catalogImpl, String catalogName, Map<String, String> config) {
        return loadCatalog(catalogImpl, catalogName, config, null);
    }


}
