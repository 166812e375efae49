/*
 * Builds one monitor per statistic-store index, keyed by the ExpectInterval that index resolves
 * to, and runs a single background thread that drains batches of bottle keys passed to notify.
 * notify offers a key-to-entries map to a three-slot queue and waits up to one second. The thread
 * polls with the same one-second timeout, stamps each batch with one current time, and routes
 * every key to the monitor for the interval index stored for that bottle in the info store. close
 * sets the stop flag, terminates the thread through the closer, then closes each monitor that
 * implements Closeable.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.lake.expand.sink.BottleInfoStore;
import com.lorbenex.polars.lake.expand.sink.BottleStatisticStore;
import com.lorbenex.polars.lake.expand.sink.StatisticStoreManager;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.utils.Utils;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBottleMonitorManager implements Closeable, BottleMonitorManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBottleMonitorManager.class);
    /**
     * Looked up by touchBox using the interval index read from the bottle info store, so a
     * bottle's stored index decides which monitor is touched.
     */
    private final Map<ExpectInterval, BottleMonitor> bottleMonitorMap;
    /**
     * Holds at most three pending batches; when it is full, notify waits up to TIME_OUT and then
     * drops the batch with a log line instead of blocking the caller. The consumer uses only each
     * map's key set.
     */
    private final BlockingQueue<Map<String, List<Entry>>> blockingQueue = new ArrayBlockingQueue<>(3);
    /**
     * In seconds; it bounds both the offer wait in notify and the poll wait in the loop, so the
     * loop rechecks isStop roughly once per second even when idle.
     */
    private static final long TIME_OUT = 1;
    private static final long EXPIRE = 30;
    private static final long MAX_COUNT = 1024 * 1024;
    private final BottleInfoStore bottleInfoStore;
    private final Thread thread;
    /**
     * Volatile so the write made by close on the caller's thread is seen by the consumer loop.
     */
    private volatile boolean isStop = false;
    private final Closer closer = Closer.create();

    public static SimpleBottleMonitorManager create(BottleInfoStore bottleInfoStore, StatisticStoreManager statisticStoreManager, UnderDataConsumer channel) {
        Map<Integer, BottleStatisticStore> index2Statistic = statisticStoreManager.getIndex2Statistic();
        Map<ExpectInterval, BottleMonitor> monitors = new HashMap<>();
        // Each statistic store gets its own SimpleBottleMonitor, all sharing the same channel; the
        // map key is the same interval that is passed to the monitor.
        index2Statistic.forEach(new BiConsumer<Integer, BottleStatisticStore>() {
            @Override
            public void accept(Integer integer, BottleStatisticStore bottleStatisticStore) {
                SimpleBottleMonitor simpleBottleMonitor = new SimpleBottleMonitor(channel, bottleStatisticStore, ExpectInterval.indexOf(integer));
                monitors.put(ExpectInterval.indexOf(integer), simpleBottleMonitor);
            }
        });
        return new SimpleBottleMonitorManager(monitors, bottleInfoStore);
    }

    public SimpleBottleMonitorManager(Map<ExpectInterval, BottleMonitor> bottleMonitorMap, BottleInfoStore bottleInfoStore) {
        this.bottleMonitorMap = bottleMonitorMap;
        this.bottleInfoStore = bottleInfoStore;
        // The consumer thread is started inside the constructor, so the manager accepts and
        // processes batches as soon as it is built.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (!isStop && !Thread.currentThread().isInterrupted()) {
                        try {
                            Map<String, List<Entry>> poll = blockingQueue.poll(TIME_OUT, TimeUnit.SECONDS);
                            if (poll == null) {
                                continue;
                            }
                            // One timestamp is read per batch, so every key in a batch is touched
                            // with the same time, e.g. three keys polled together all get one
                            // identical value.
                            long timestamp = System.currentTimeMillis();
                            poll.keySet().forEach(new Consumer<String>() {
                                @Override
                                public void accept(String s) {
                                    touchBox(s, timestamp);
                                }
                            });
                        } catch (InterruptedException e) {
                            // An interrupt while waiting ends the loop by throwing; the finally
                            // block still logs that the thread has ended.
                            throw new IllegalStateException(e);
                        }
                    }
                } finally {
                    LOGGER.info("Bottle monitor manager consumer thread exist");
                }
            }
        });
        thread.setName("bottle-monitor-manager");
        thread.start();
        // Registering the termination with the closer lets close stop the consumer thread before
        // the monitors are closed.
        closer.register(() -> {
            Utils.terminateThread(thread);
        });
    }

    @Override
    public void notify(Map<String, List<Entry>> bottles) {
        try {
            // A false result means the queue stayed full for the whole timeout; the batch is not
            // retried.
            boolean offer = blockingQueue.offer(bottles, TIME_OUT, TimeUnit.SECONDS);
            if (!offer){
                LOGGER.error("The check the cup monitor whether dead or not.");
            }
        } catch (InterruptedException e) {
            throw  new IllegalStateException(e);
        }
    }

    @Override
    public void close() throws IOException {
        // Set before closing so the loop ends at its next check even if thread termination does
        // not complete.
        this.isStop = true;
        try {
            closer.close();
        } finally {
            // Kept in finally so the monitors are closed even when stopping the consumer thread
            // throws.
            Closer monitorCloser = Closer.create();
            for (BottleMonitor bottleMonitor : bottleMonitorMap.values()) {
                if (bottleMonitor instanceof Closeable) {
                    monitorCloser.register((Closeable) bottleMonitor);
                }
            }
            monitorCloser.close();
        }
    }

    /**
     * Runs on the consumer thread for each polled key; the monitor is selected from the interval
     * index stored when the bottle was created.
     */
    void touchBox(String key, long currentTime) {
        ExpectInterval expectInterval = ExpectInterval.indexOf(bottleInfoStore.getBottleInfoChecked(key).getIntervalIndex());
        BottleMonitor bottleMonitor = bottleMonitorMap.get(expectInterval);
        bottleMonitor.touchBottle(key,currentTime);
    }
}
