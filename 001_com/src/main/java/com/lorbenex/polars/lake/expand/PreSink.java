/*
 * Buffers entries per bottle key and writes them in batches to an EntryContainer from a background
 * thread that wakes every periodMs. putEntry appends under the read lock and returns a future
 * keyed by bottle and sequence index. flush swaps the whole queue out under the write lock and
 * puts each bottle's batch into the sink. It then completes each future with null on success or
 * with the thrown error, and finally hands the drained map to bottleMonitorManager. close stops
 * the thread and then flushes whatever remains.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.lake.expand.sink.EntryContainer;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.util.concurrent.AbstractFuture;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PreSink implements Closeable{

  private static final Logger LOGGER = LoggerFactory.getLogger(PreSink.class);
  /**
   * Replaced rather than cleared on every flush. Writers hold the read lock, so several puts can
   * run at once, while the swap waits for them to finish, so each entry lands wholly in one batch.
   */
  private Map<String, List<Entry>> queue = new ConcurrentHashMap<>();
  private final String preSinkName;

  private final ReadWriteLock readWriteLock = new ReentrantReadWriteLock(true);

  /**
   * Starts at -1, so the first flush never triggers the frequency warning.
   */
  private long lastFlushTime = -1;

  private static final long MIN_INTERVAL_MS = 1000;
  private final EntryContainer sink;
  private volatile boolean stop = false;
  private final Thread thread;
  private final BottleMonitorManager bottleMonitorManager;

  private Map<String, EntryResult> futureMap = new ConcurrentHashMap<>();
  public PreSink(String preSinkName, final EntryContainer sink, BottleMonitorManager bottleMonitorManager, final int periodMs) {
    this.preSinkName = preSinkName;
    LOGGER.info("create pre sink:[{}] flush interval:[{}ms]", preSinkName,periodMs);
    this.sink = sink;
    this.bottleMonitorManager = bottleMonitorManager;

    thread = new Thread(new Runnable() {
      @Override
      public void run() {
        // If the interrupt comes during shutdown, the catch falls through and the stop check ends
        // the loop. An interrupt while running logs and exits the thread, while any other error is
        // logged and the loop keeps going.
        while (!stop && !Thread.currentThread().isInterrupted()) {
          try {
            Thread.sleep(periodMs);
            PreSink.this.flush();
          } catch (InterruptedException t) {
            if (!stop) {
              LOGGER.error("Pre sink:[{}] got interrupt but  pre sink is running", preSinkName, t);
              return;
            }
          } catch (Throwable t){
            LOGGER.error("Pre sink:[{}] got error", preSinkName, t);
          }
        }
      }
    });
    thread.setName("pre-sink-" + preSinkName);
    thread.start();
  }

  @Override
  public void close() throws IOException {
    this.stop = true;
    try {
      Utils.terminateThread(thread);
    } catch (Throwable e) {
      LOGGER.info("Pre sink:[{}] got error", preSinkName, e);
    }
    // The write lock blocks new puts, and the flush inside acquires it again through
    // getAndNewQueue; this works because the write lock is reentrant.
    Lock writeLock = readWriteLock.writeLock();
    writeLock.lock();
    try {
      if (!queue.isEmpty()) {
        flush();
      }
    } finally {
      writeLock.unlock();
    }
  }

  public static String formatBottleEntry(String bottleKey, long entryId) {
    return bottleKey + "#" + entryId;
  }

  public EntryResult putEntry(String bottleKey, Entry entry) {

    Lock readLock = readWriteLock.readLock();
    readLock.lock();
    try {
      // Checked under the read lock, and close sets stop before taking the write lock, so a put
      // either lands before the final flush or fails here.
      Preconditions.checkState(!stop,"pre sink:[%s]stopped", preSinkName);
      List<Entry> entries = queue.computeIfAbsent(bottleKey, k -> new CopyOnWriteArrayList<>());
      entries.add(entry);
      EntryResult future = new EntryResult();
      // The key is bottleKey#seqIndex, for example "b1#7". A second pending entry with the same
      // sequence index for the same bottle replaces the earlier future in the map.
      futureMap.put(formatBottleEntry(bottleKey, entry.getSeqIndex()), future);
      return future;
    } finally {
      readLock.unlock();
    }
  }

  public Map<String, List<Entry>> getAndNewQueue() {


    // Only warns; the swap still happens however soon it follows the previous one.
    if (System.currentTimeMillis() - lastFlushTime < MIN_INTERVAL_MS) {
      LOGGER.warn("The pre sink:[{}] flush data too frequently", preSinkName );
    }
    Lock writeLock = readWriteLock.writeLock();
    writeLock.lock();
    try {
      Map<String, List<Entry>> r = queue;
      queue = new ConcurrentHashMap<>();
      return r;
    } finally {
      writeLock.unlock();
      lastFlushTime = System.currentTimeMillis();
    }
  }

  protected void flush() {
    Map<String, List<Entry>> andFresh = getAndNewQueue();
    Iterator<Map.Entry<String, List<Entry>>> iterator = andFresh.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, List<Entry>> next = iterator.next();
      List<Entry> value = next.getValue();
      String bottleKey = next.getKey();
      try {
        // Entries are not requeued if this throws; their futures receive the throwable instead.
        sink.put(bottleKey, preSinkName, value.toArray(new Entry[0]));
        value.forEach(e -> {
          EntryResult remove = futureMap.remove(formatBottleEntry(bottleKey, e.getSeqIndex()));
          if (remove != null) {
            remove.set(null);
          } else {
            LOGGER.error("The pre sink:[{}],the bottle:[{}] entry:[{}] result is null", preSinkName, bottleKey, e.getSeqIndex());
          }
        });
      } catch (Throwable t) {
        LOGGER.warn("The pre sink:[{}]", preSinkName , t);
        value.forEach(e -> {
          EntryResult remove = futureMap.remove(formatBottleEntry(bottleKey, e.getSeqIndex()));
          if (remove != null) {
            remove.set(t);
          }
        });
      }
    }
    // Runs after every bottle has been tried and receives the full drained map, including bottles
    // whose put failed.
    bottleMonitorManager.notify(andFresh);
  }

  /**
   * Completes with null for success or with the sink's error; cancel always returns false, so a
   * pending result cannot be cancelled.
   */
  public static class EntryResult extends AbstractFuture<Throwable> {
    @Override
    protected boolean set(Throwable value) {
      return super.set(value);
    }
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
      return false;
    }
  }
}
