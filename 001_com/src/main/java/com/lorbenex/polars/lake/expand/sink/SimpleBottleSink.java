/*
 * Implements a bottle sink over three stores: a BottleInfoStore for metadata, a
 * RocksBottleDataStore for entry batches and a StatisticStoreManager for statistics. put checks
 * the bottle first. Then, under the key's read lock, it reads the latest epoch, takes a batch id
 * and stores the batch under that epoch. consume takes the write lock only around increaseEpoch,
 * so the epoch cannot change while a put is between reading the epoch and writing its batch. It
 * then streams the returned epoch's batches to the consumer outside any lock and drops that
 * epoch's info and data.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BatchEntries;
import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.lake.expand.BottleStatus;
import com.lorbenex.polars.lake.expand.BottleStatusHelper;
import com.lorbenex.polars.lake.expand.Entry;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.tools.lock.BucketRWLock;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.locks.Lock;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleBottleSink implements BottleSink {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleBottleSink.class);


    /**
     * 两次消费的最小间隔，2秒
     */
    private static final long MIN_INTERVAL = 2000;
    /**
     * Per-key read/write locks: put and getLatestKeyEpoch take the read side, and consume takes
     * the write side only while advancing the epoch.
     */
    private final BucketRWLock bottleMetaLocks = new BucketRWLock(1024, true);
    private final RocksBottleDataStore bottleDataStore;
    private final BottleInfoStore bottleInfoStore;
    private final StatisticStoreManager statisticStoreManager;

    public SimpleBottleSink(RocksBottleDataStore bottleDataStore, BottleInfoStore bottleInfoStore, StatisticStoreManager statisticStoreManager) {
        this.bottleDataStore = bottleDataStore;
        this.bottleInfoStore = bottleInfoStore;
        this.statisticStoreManager = statisticStoreManager;
    }

    public RocksBottleDataStore getBottleDataStore() {
        return bottleDataStore;
    }

    public BottleInfoStore getBottleInfoStore() {
        return bottleInfoStore;
    }

    public StatisticStoreManager getStatisticStoreManager() {
        return statisticStoreManager;
    }

    /**
     * 返回最新epoch及已持有的读锁，调用方负责释放该锁
     */
    public Pair<Long, Lock> getLatestKeyEpoch(String key) {
        Lock lock = bottleMetaLocks.getLock(key).readLock();
        lock.lock();
        try {
            long epoch = bottleInfoStore.getLatestEpoch(key);
            return Pair.create(epoch, lock);
        } catch (Exception exception) {
            // On failure the lock is released here, because the caller only receives the lock, and
            // the duty to release it, on success.
            lock.unlock();
            throw new IllegalStateException("cup key:" + key, exception);
        }
    }

    public static final boolean SAFE_MODE_DEFAULT = true;

    /**
     * Static and not final, so a change affects every instance; consume reads it on each call to
     * decide whether MIN_INTERVAL applies.
     */
    public static boolean SAFE_MODE = true;


    @Override
    public long put(String bottleKey, String sourceId, Entry... entry) {
        Optional<BottleInfo> bottleInfo = bottleInfoStore.getBottleInfo(bottleKey);
        Preconditions.checkState(bottleInfo.isPresent(), "The bottle:[%s] not exist ", bottleKey);
        Preconditions.checkState(BottleStatusHelper.canAcceptEntry(bottleInfo.get().getStatus()), "The bottle:[%s] status:[%s] not acceptable ", bottleKey, bottleInfo.get().getStatus());
        Preconditions.checkNotNull(entry);

        Lock lock = bottleMetaLocks.getLock(bottleKey).readLock();
        lock.lock();
        try {
            long t = System.currentTimeMillis();
            // Epoch and batch id are read under the read lock, so the epoch stays the same until
            // addEntry has stored the batch.
            long epoch = bottleInfoStore.getLatestEpoch(bottleKey);
            long batchId = bottleInfoStore.getAndIncreaseBatchId(bottleKey);

            bottleDataStore.addEntry(bottleKey, epoch, batchId, sourceId, entry);
            long byteSize = 0L;
            for (int i = 0; i < entry.length; i++) {
                // Used only for the log line. The KB figure uses integer division by 1000, so
                // 2,500 retained bytes are logged as 2KB.
                byteSize += entry[i].getRetainedSize();
            }
            LOGGER.info("Sink write bottle:[{}],epoch:[{}],batch:[{}],sourceId:[{}],data size:{}KB time:{}ms", bottleKey, epoch, batchId, sourceId, byteSize / 1000, System.currentTimeMillis() - t);
            return batchId;
        } finally {
            lock.unlock();
        }
    }


    /**
     * 本实现限频
     */
    @Override
    public void consume(String bottleKey, Consumer<Iterator<BatchEntries>> consumer) {
        Optional<BottleInfo> bottleInfo = bottleInfoStore.getBottleInfo(bottleKey);
        Preconditions.checkState(bottleInfo.isPresent(), "The bottle:[%s] not exist ", bottleKey);
        Preconditions.checkState(bottleInfo.get().getStatus() == BottleStatus.STARTED, "The bottle:[%s] status:[%s] not STARTED ", bottleKey, bottleInfo.get().getStatus());
        Preconditions.checkNotNull(consumer);


        Pair<Long, Long> pair = bottleInfoStore.getLatestEpochWithTimestamp(bottleKey);

        // Example: with a stored timestamp of 10,000 ms and a current time of 11,500 ms, the gap
        // is 1,500, which is less than 2,000, so this call logs and returns without touching the
        // epoch. With SAFE_MODE false the check never skips.
        if (SAFE_MODE && System.currentTimeMillis() - pair.getValue() < MIN_INTERVAL) {
            LOGGER.warn("The cup key:[{}] consume data too frequently,skip current consume", bottleKey);
            return;
        }

        long needFlushEpoch;
        // The write lock waits for every put holding this key's read lock, then is held only for
        // increaseEpoch.
        Lock lock = bottleMetaLocks.getLock(bottleKey).writeLock();
        lock.lock();
        try {
            needFlushEpoch = bottleInfoStore.increaseEpoch(bottleKey);
        } finally {
            lock.unlock();
        }
        LOGGER.info("The bottle:[{}] start consume epoch:[{}] ", bottleKey, needFlushEpoch);

        long t = System.currentTimeMillis();
        // 遍历pull epoch对应的entry数据
        Iterator<BatchEntries> epochEntries = bottleDataStore.getEpochEntries(bottleKey, needFlushEpoch);
        try {
            consumer.accept(epochEntries);
        } catch (Throwable e) {
            LOGGER.error("The cup:[{}] consume epoch:[{}] got error.the cup will be illegal status and refuse to accept entry any more", bottleKey, needFlushEpoch, e);
            setBottleError(bottleKey);
        }
        long finishConsumeTime = System.currentTimeMillis();
        LOGGER.info("Sink consume cup:[{}],epoch:[{}],time:{}ms", bottleKey, needFlushEpoch, finishConsumeTime - t);
        // Runs both after success and after a caught failure, so the epoch's info and stored
        // batches are removed in either case.
        dropEpoch(bottleKey, needFlushEpoch);
        LOGGER.info("Sink consume cup:[{}],drop epoch data:[{}],time:{}ms", bottleKey, needFlushEpoch, System.currentTimeMillis() - finishConsumeTime);
    }

    public void setBottleError(String key) {
        bottleInfoStore.errorBottle(key);
    }

    private void dropEpoch(String key, long epoch) {
        bottleInfoStore.removeEpochInfo(key, epoch);
        bottleDataStore.removeEpochData(key, epoch);
    }

    @Override
    public void createBottle(BottleInfo bottleInfo) {
        bottleInfoStore.createBottle(bottleInfo);
    }

    @Override
    public Optional<BottleInfo> getBottleInfo(String key) {
        return bottleInfoStore.getBottleInfo(key);
    }

    @Override
    public void dropBottle(String key) {
        // dropBottleInfo returns null when the bottle had no marker or no stored info; the
        // bottle's data is removed either way.
        BottleInfo bottleInfo = bottleInfoStore.dropBottleInfo(key);
        bottleDataStore.removeBottleData(key);
        if (bottleInfo != null) {
            // The stored interval index picks which statistic store holds this bottle's
            // statistics; without stored info, the manager is asked to drop by key instead.
            Optional<BottleStatisticStore> statistic = statisticStoreManager.getStatistic(bottleInfo.getIntervalIndex());
            if (statistic.isPresent()) {
                statistic.get().dropBottleStatistic(key);
            } else {
                LOGGER.warn("The bottle statistic store index:[{}] not exist", bottleInfo.getIntervalIndex());
            }

        } else {
            statisticStoreManager.drop(key);
        }
    }

    @Override
    public void startBottle(String key) {
        bottleInfoStore.startBottle(key);
    }

    @Override
    public void suspendBottle(String key) {
        bottleInfoStore.suspendBottle(key);
    }

    @Override
    public void resumeBottle(String key) {
        bottleInfoStore.resumeBottle(key);
    }

    @Override
    public void recoverBottle(String key) {
        bottleInfoStore.recoverBottle(key);
    }
}
