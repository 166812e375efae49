/*
 * Tracks per-bottle statistics for one ExpectInterval and asks a channel to consume a bottle when
 * those statistics call for a flush. There are two triggers. touchBottle, called per write,
 * increments the bottle's count and checks it against the interval. A background thread wakes
 * every positiveFlushInterval, walks every monitored bottle, and notifies those that need a flush
 * and are not asleep. Each path passes its own callback, which records the last flush time in the
 * store once consumption finishes.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.lake.expand.sink.BottleStatisticHelper;
import com.lorbenex.polars.lake.expand.sink.BottleStatisticStore;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.IOException;
import java.util.Iterator;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBottleMonitor implements BottleMonitor {

  private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBottleMonitor.class);
  private static final int STEP = 1000 * 10;

  private static final float DEFAULT_PASSIVE_RATIO = 1.3f;
  public static final int MIN_INTERVAL_POSITIVE_FLUSH_DEFAULT = 120000;
  /**
   * Public and mutable, but read only in the constructor, so a change affects only monitors
   * created afterwards.
   */
  public static int MIN_INTERVAL_POSITIVE_FLUSH = MIN_INTERVAL_POSITIVE_FLUSH_DEFAULT;
  private final BottleStatisticStore bottleStatisticStore;
  private final ExpectInterval expectInterval;


  private final BottleStatisticHelper statisticHelper = new BottleStatisticHelper();

  private final UnderDataConsumer channel;

  private final Closer closer = Closer.create();

  private volatile boolean isStop = false;

  private final Thread thread;

  private volatile int positiveFlushCount = 0;


  private final int positiveFlushInterval;


  public SimpleBottleMonitor(final UnderDataConsumer channel, BottleStatisticStore bottleStatisticStore, final ExpectInterval expectInterval) {
    this.bottleStatisticStore = bottleStatisticStore;
    this.channel = channel;
    this.expectInterval = expectInterval;
    // The store must belong to this same interval; a mismatch fails the argument check.
    Preconditions.checkArgument(this.expectInterval.getIndex() == bottleStatisticStore.getMonitorIndex());
    // For INTERVAL_4S this is max(120000, 4000) = 120000 ms; for INTERVAL_4096S it is 4096000 ms.
    this.positiveFlushInterval = Math.max(MIN_INTERVAL_POSITIVE_FLUSH, expectInterval.getMs());
    this.thread = new Thread(new Runnable() {
      @Override
      public void run() {
        int positiveTime = 0;
        while (!isStop && !Thread.currentThread().isInterrupted()) {

          try {
            Thread.sleep(positiveFlushInterval);
          } catch (InterruptedException t) {
            // When stopping, the catch falls through; positiveTouch then returns at once because
            // its loop checks isStop, and the outer loop exits.
            if (!isStop) {
              LOGGER.error("the bottle for:[{}] got error", expectInterval.name(), t);
              return;
            }
          }
          try {
            long t = System.currentTimeMillis();
            // Counted before the pass, so passes that throw are included; only this thread writes
            // it.
            positiveFlushCount ++;
            // The window is the interval plus the previous pass's duration, at least 1000 ms. With
            // 120000 ms and a 300 ms pass it is 121000; after a 5000 ms pass it is 125000; the
            // first pass uses 121000.
            SimpleBottleMonitor.this.positiveTouch(positiveFlushInterval + Math.max(positiveTime, 1000));
            positiveTime = (int) (System.currentTimeMillis() - t);
          } catch (Throwable t) {
            LOGGER.error("the bottle for:[{}] got error", expectInterval.name(), t);
          }
        }
      }
    });
    this.thread.setName("bottle-monitor-" + expectInterval.getDisplay());
    this.thread.start();
    closer.register(() -> Utils.terminateThread(thread));
  }

  public int getPositiveFlushCount() {
    return positiveFlushCount;
  }

  protected void positiveTouch(int expectPositiveMs) {
    positiveTouch(System.currentTimeMillis(), expectPositiveMs);
  }

  protected void positiveTouch(long standardTimestamp, int expectPositiveMs) {
    int count = 1;
    Iterator<String> monitorAllBottle = bottleStatisticStore.getMonitorAllBottle();
    while (!isStop && monitorAllBottle.hasNext()) {
      // The interrupt flag is checked on the 128th, 256th and every further 128th bottle, so a
      // long walk can still be abandoned.
      if ((count++) % 128 == 0) {
        if (Thread.currentThread().isInterrupted()) {
          break;
        }
      }
      String bottle = monitorAllBottle.next();
      Optional<BottleStatistic> bottleStatistic0 = getBottleStatistic0(bottle);
      if (bottleStatistic0.isPresent()) {
        BottleStatistic bottleStatistic = bottleStatistic0.get();
        boolean sleep = statisticHelper.isSleep(bottleStatistic);
        boolean needFlush = statisticHelper.needFlush(bottleStatistic, standardTimestamp, expectPositiveMs);
        if (needFlush && !sleep) {
          // Reads the stored count before it is increased below, so the log appears only once that
          // count already exceeds 2.
          if (bottleStatistic.getPassiveFlushCount() > 2) {
            LOGGER.info("Positive check and notify the bottle:[{}] to flush", bottle);
          }
          statisticHelper.increasePassiveCount(bottleStatisticStore, bottle);
          // The passive path records completion with updateQuiet, which writes straight to the
          // store.
          channel.notifyNeedConsume(bottle, (key, currentTime) -> {
            updateQuiet(key, currentTime);
          });
        } else if (sleep) {
          LOGGER.warn("The bottle:[{}] is sleep status,check or delete it", bottle);
        }
      }
    }
  }

  @Override
  public void close() throws IOException {
    isStop = true;
    closer.close();
  }

  @Override
  public void touchBottle(String key, long currentTime) {
    BottleStatistic bottleStatistic = getBottleStatistic(key, currentTime);
    statisticHelper.increaseCount(bottleStatisticStore, key);
    // Uses the statistic fetched before increaseCount, and the interval's own length rather than
    // the passive window.
    boolean flush = needFlush(bottleStatistic, currentTime);
    if (flush) {
      channel.notifyNeedConsume(key, this::updateUseCache);
    }
    // A touched bottle that is asleep has its passive count reset.
    if (statisticHelper.isSleep(bottleStatistic)){
      statisticHelper.cleanPassiveCount(bottleStatisticStore, key);
    }
  }


  public boolean needFlush(BottleStatistic bottleStatistic, long currentTime) {
    return statisticHelper.needFlush(bottleStatistic, currentTime, expectInterval);
  }


  public BottleStatistic getBottleStatistic(String key, long currentTime) {
    return bottleStatisticStore.getOrCreateBottleStatistic(key, currentTime);
  }

  public Optional<BottleStatistic> getBottleStatistic0(String key) {
    return bottleStatisticStore.getBottleStatistic(key);
  }


  public void updateQuiet(String key, long currentTime) {
    bottleStatisticStore.saveLastFlushTimestamp(key, currentTime);
  }

  /**
   * Goes through the helper and logs failures instead of throwing them back into the consumer that
   * invoked the callback.
   */
  public void updateUseCache(String key, long currentTime) {
    try {
      statisticHelper.setLastFlush(bottleStatisticStore, key, currentTime);
    } catch (Exception e) {
      LOGGER.error("The key:[{}] update flush time got error", key, e);
    }
  }


}
