/*
 * Keeps one engine source per identifier in a Guava loading cache, building it on first request
 * and closing it when it is removed. retainEngine and fetcher both go through the cache, so
 * repeated calls with an equal identifier share one source until it sits idle for fifteen minutes,
 * closeEngine drops it or close clears them all. Identifier equality therefore decides whether
 * callers share a source.
 */
package com.solberix.spider.migration.server;

import com.solberix.spider.migration.api.EngineIdentifier;
import com.solberix.spider.migration.api.MigrateCenter;
import com.solberix.spider.migration.api.TableDataFetcher;
import com.solberix.spider.migration.common.PolarsEngineIdentifier;
import com.solberix.spider.migration.common.SpiderEngineIdentifier;
import com.fr.third.guava.cache.CacheBuilder;
import com.fr.third.guava.cache.CacheLoader;
import com.fr.third.guava.cache.LoadingCache;
import com.fr.third.guava.cache.RemovalNotification;

import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class SimpleMigrateCenter implements MigrateCenter {
  /**
   * Fifteen minutes expressed in nanoseconds, matching the time unit passed to expireAfterAccess.
   */
  private final static long DEFAULT_ALIVE_PERIOD = TimeUnit.MINUTES.toNanos(15);
  private final LoadingCache<EngineIdentifier, EngineSource> engineSource = CacheBuilder.newBuilder()
      .expireAfterAccess(DEFAULT_ALIVE_PERIOD, TimeUnit.NANOSECONDS)
      .removalListener((RemovalNotification<EngineIdentifier, EngineSource> removalNotification) -> {
        try {
          removalNotification.getValue().close();
        } catch (IOException e) {
          throw new RuntimeException(e);
        }
      })
      .build(new CacheLoader<EngineIdentifier, EngineSource>() {
        @Override
        public EngineSource load(EngineIdentifier identifier) throws Exception {
          return createEngineSource(identifier);
        }
      });
  
  @Override
  public EngineSource retainEngine(EngineIdentifier identifier) {
    try {
      // On a miss the loader builds the source through createEngineSource; checked failures during
      // loading come back as ExecutionException and are rethrown unchecked.
      return engineSource.get(identifier);
    } catch (ExecutionException e) {
      throw new RuntimeException(e);
    }
  }
  
  private EngineSource createEngineSource(EngineIdentifier identifier) {
    // Only Spider and Polars identifiers are recognized; any other class is rejected with
    // IllegalArgumentException.
    if (identifier instanceof SpiderEngineIdentifier) {
      return new SpiderEngineSource(identifier);
    } else if (identifier instanceof PolarsEngineIdentifier) {
      return new PolarsEngineSource();
    } else {
      throw new IllegalArgumentException(String.format("unrecognized identifier %s", identifier));
    }
  }
  
  @Override
  public void closeEngine(EngineIdentifier identifier) {
    // Invalidation fires the removal listener, so the cached source is closed as well as dropped.
    engineSource.invalidate(identifier);
  }
  
  @Override
  public TableDataFetcher fetcher(EngineIdentifier identifier) {
    // Going through retainEngine counts as an access and restarts the fifteen-minute idle timer.
    EngineSource source = retainEngine(identifier);
    return source.dataFetcher();
  }
  
  @Override
  public void close() throws IOException {
    engineSource.invalidateAll();
  }
}
