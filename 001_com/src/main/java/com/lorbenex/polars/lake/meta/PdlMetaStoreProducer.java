/*
 * Builds metadata stores and caches them per pair of FoundationDB config path and module name. It
 * makes sure a default database and schema exist before it returns any store.
 */
package com.lorbenex.polars.lake.meta;

import com.apple.foundationdb.record.provider.foundationdb.FDBDatabase;
import com.apple.foundationdb.record.provider.foundationdb.FDBDatabaseFactory;
import com.lorbenex.polars.lake.proto.Schema;
import com.lorbenex.polars.record.FDBDriver;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.tools.Pair;

import java.util.UUID;

public class PdlMetaStoreProducer {

  /**
   * Bounded to 64 entries. The builder decides which entry is evicted when a new one arrives.
   */
  private static final Cache<Pair<String, String>, PdlMetaStoreWrapper> cache;

  static {
    cache = CacheBuilder.newBuilder().maximumSize(64L).build();
  }

  /**
   * Synchronized, so that two callers with the same key cannot both miss the cache and build two
   * stores.
   */
  public static synchronized PdlMetaStoreWrapper produceMetaStore(String fdbConfPath, String moduleName) {
    PdlMetaStoreWrapper pdlMetaStoreWrapper = cache.getIfPresent(Pair.create(fdbConfPath, moduleName));
    // The database handle and driver are built on every call but used only when the cache has no
    // entry.
    FDBDatabase fdb = FDBDatabaseFactory.instance().getDatabase(fdbConfPath);
    FDBDriver fdbDriver = FDBDriver.create(fdb);
    if (pdlMetaStoreWrapper == null) {
      SimpleRootStore simpleRootStore = PdlModuleStore.create(moduleName).openDBStore();
      // The root store is initialised inside a driver transaction before it is wrapped and cached.
      fdbDriver.run(context -> {
        simpleRootStore.init(context);
        return null;
      });
      SimplePdlMetaStoreInner lakeMetaStore = new SimplePdlMetaStoreInner(simpleRootStore);
      pdlMetaStoreWrapper = new SimplePdlMetaStore(lakeMetaStore, fdbDriver);
      cache.put(Pair.create(fdbConfPath, moduleName), pdlMetaStoreWrapper);
    }
    // Runs on cache hits too, so the defaults are recreated if they were dropped. The default
    // schema gets a random UUID as its id.
    if (!pdlMetaStoreWrapper.isDatabaseExist("default_db")) {
      pdlMetaStoreWrapper.createDatabase("default_db");
    }
    if (!pdlMetaStoreWrapper.isSchemaExist("default_db", "default_schema")){
      pdlMetaStoreWrapper.createSchema("default_db", Schema.newBuilder().setName("default_schema").setId(UUID.randomUUID().toString()).build());
    }
    return pdlMetaStoreWrapper;
  }
}
