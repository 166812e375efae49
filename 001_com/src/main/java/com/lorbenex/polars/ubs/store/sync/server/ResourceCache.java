/*
 * Keeps a size-bounded, access-expiring cache of values that a ResourceCacheUnder builds, and
 * hands removed entries to a background thread for disposal. Lookups and conditional invalidation
 * run under the lock that bucketLock gives for the key. The removal listener queues each removed
 * pair, and the thread drains the queue into under.dealRemove. Closing invalidates all entries,
 * then waits for the thread, which exits once close is invoked and the queue is empty.
 */
package com.lorbenex.polars.ubs.store.sync.server;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.report.common.cache.Cache;
import com.lorbenex.polars.report.common.cache.CacheBuilder;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.tools.lock.BucketReentrantLock;

import java.io.IOException;
import java.time.Duration;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResourceCache<K, V> extends BaseCloseable {

  private static final Logger LOGGER = LoggerFactory.getLogger(ResourceCache.class);
  private final Cache<K, V> cache;
  /**
   * 使用有界队列存放待清理的移除项，队列满时放入会阻塞
   */
  private final BlockingQueue<Pair<K, V>> waitCleaner = new ArrayBlockingQueue<>(8 * 1024);
  private final Thread thread;
  private final BucketReentrantLock bucketLock;
  private final ResourceCacheUnder<K, V> under;
  private final String name;
  /**
   * 关闭时是否需要异常抛出
   */
  private final boolean closeNotEmptyException;

  public ResourceCache(String name, int lockSize, Duration cacheExpireAfterAccess, long cacheSize,
                       ResourceCacheUnder<K, V> under) {
    this(name, lockSize, cacheExpireAfterAccess, cacheSize, under, false);
  }

  public ResourceCache(String name, int lockSize, Duration cacheExpireAfterAccess, long cacheSize,
                       ResourceCacheUnder<K, V> under, boolean closeNotEmptyException) {
    this.under = under;
    this.name = name;
    this.closeNotEmptyException = closeNotEmptyException;
    this.cache = (Cache<K, V>) CacheBuilder.newBuilder().
      expireAfterAccess(cacheExpireAfterAccess)
      .maximumSize(cacheSize)
      .removalListener(notification -> {
        try {
          // Put blocks the calling thread while 8192 pairs are waiting; an interrupt becomes an
          // IllegalStateException.
          waitCleaner.put(Pair.create((K) notification.getKey(), (V) notification.getValue()));
        } catch (InterruptedException e) {
          throw new IllegalStateException(e);
        }
      })
      .build();
    this.bucketLock = new BucketReentrantLock(lockSize);
    this.thread = new Thread(new Runnable() {
      @Override
      public void run() {
        while (true) {
          try {
            /**
             * 只有调用 close 且队列已清空才会停止线程
             */
            if (isCloseInvoked() && waitCleaner.isEmpty()) {
              return;
            }
            // A timed poll instead of take lets the loop recheck the exit condition at least every
            // 100 ms even when nothing is queued.
            Pair<K, V> take = waitCleaner.poll(100, TimeUnit.MILLISECONDS);
            if (take == null) {
              continue;
            }
            try {
              // A failing dealRemove is logged and its pair dropped, so one bad value does not
              // stop the cleaner.
              under.dealRemove(take);
            } catch (Exception e) {
              LOGGER.warn("deal:[{}] got error", take.getKey(), e);
            }
          } catch (InterruptedException e) {
            // An interrupt before close ends the thread with an exception; after close it is
            // ignored and draining continues until the queue is empty.
            if (!isCloseInvoked()) {
              throw new IllegalStateException(e);
            }
          }
        }
      }
    });
    thread.setName("deal_removal_" + name);
    thread.start();
    closer.register(() -> {
      Utils.waitThreadMildly(thread);
    });
  }


  public BlockingQueue<Pair<K, V>> getWaitCleaner() {
    return waitCleaner;
  }

  public Thread getThread() {
    return thread;
  }

  public long getCacheSize() {
    return cache.size();
  }

  public <D> D getData(K key, Function<V, D> getter) {
    Lock lock = bucketLock.getLock(key);
    lock.lock();
    try {
      // Missing values are built by under.create while the key's lock is held, so callers sharing
      // that lock wait instead of creating in parallel; a loader failure surfaces as
      // IllegalStateException.
      V value = cache.get(key, () -> under.create(key));
      return getter.apply(value);
    } catch (ExecutionException e) {
      throw new IllegalStateException(e);
    } finally {
      lock.unlock();
    }
  }

  public <D> Optional<D> getDataIfPresent(K key, Function<V, D> getter) {
    Lock lock = bucketLock.getLock(key);
    lock.lock();
    try {
      V value = cache.getIfPresent(key);
      if (value != null) {
        return Optional.ofNullable(getter.apply(value));
      }
      return Optional.empty();
    } finally {
      lock.unlock();
    }
  }

  public void invalidate(K key, Function<V, Boolean> condition) {
    Lock lock = bucketLock.getLock(key);
    lock.lock();
    try {
      V value = cache.getIfPresent(key);
      if (value != null) {
        Boolean r = condition.apply(value);
        // The condition check and the invalidation happen in one lock hold, so no getData on the
        // same lock slips in between.
        if (r) {
          cache.invalidate(key);
        }
      }
    } finally {
      lock.unlock();
    }
  }

  @Override
  protected void start0() {

  }

  @Override
  public void close() throws IOException {
    boolean notEmpty = false;
    // Emptiness is recorded before invalidateAll empties the cache.
    if (cache.size() != 0) {
      notEmpty = true;
    }
    cache.invalidateAll();
    // invalidateAll runs first so the removals are already queued when close is flagged and the
    // cleaner's exit check runs.
    super.close();
    if (notEmpty) {
      String format = String.format("resource cache:[%s] item not empty when closing,invalidate all", name);
      if (closeNotEmptyException) {
        throw new IllegalStateException(format);
      } else {
        LOGGER.warn(format);
      }
    }
  }

  public boolean cacheContain(K key) {
    // Checks without the bucket lock, so the answer can change before the caller acts on it.
    return cache.getIfPresent(key) != null;
  }
}
