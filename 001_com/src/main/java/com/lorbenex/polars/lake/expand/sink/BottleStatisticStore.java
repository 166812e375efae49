/*
 * Holds the flush statistics of bottles for one monitor index, cached in front of the sink core,
 * with every stored read and write tagged by that index. Changes go through update, which passes a
 * rebuild function to the cache, and the passive-count and flush-time helpers are built on it.
 * getOrCreateBottleStatistic seeds a missing entry with the given time as its last flush and
 * zeroed counters, which gives the flush checks their baseline.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BottleStatistic;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.tools.cache.SafeCache;
import com.lorbenex.polars.tools.cache.SafeCacheUnder;

import java.time.Duration;
import java.util.Iterator;
import java.util.Optional;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"PackageAccessibility", "restriction"})
public class BottleStatisticStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(BottleStatisticStore.class);

    private final SafeCache<String, BottleStatistic> statisticSafeCache;

    private final SinkDriver sinkDriver;

    private final SinkCore sinkCore;

    // Selects which interval's statistics this store reads and writes; each core call carries it
    // alongside the key.
    private final int monitorIndex;

    public BottleStatisticStore(
            SinkDriver sinkDriver,
            SinkCore sinkCore,
            int monitorIndex,
                                long maximumSize,
                                Duration expireAfterAccess) {
        this.sinkDriver = sinkDriver;
        this.sinkCore = sinkCore;
        this.monitorIndex = monitorIndex;
        // Follows the same adapter pattern as the bottle info cache: each of the four cache
        // operations becomes one sink core call inside a driver run, and the void writes return
        // null.
        statisticSafeCache = new SafeCache<>(
                new SafeCacheUnder<String, BottleStatistic>() {
                    @Override
                    public Optional<BottleStatistic> getValue(String key) {
                        return sinkDriver.run(sinkDriverContext ->
                                sinkCore.getBottleStatistic(sinkDriverContext,
                                monitorIndex,
                                key));
                    }

                    @Override
                    public void update(String key, BottleStatistic value) {
                        sinkDriver.run(sinkDriverContext -> {
                            sinkCore.saveBottleStatistic(sinkDriverContext,
                                    monitorIndex,
                                    key,
                                    value);
                            return null;
                        });
                    }

                    @Override
                    public void put(String key, BottleStatistic value) {
                        sinkDriver.run(sinkDriverContext -> {
                            sinkCore.createBottleStatistic(sinkDriverContext,
                                    monitorIndex,
                                    key,
                                    value);
                            return null;
                        });

                    }

                    @Override
                    public BottleStatistic delete(String key) {
                        return sinkDriver.run(sinkDriverContext ->
                                sinkCore.dropBottleStatistic(sinkDriverContext,
                                monitorIndex,
                                key));
                    }
                }, maximumSize, expireAfterAccess, 1024);
    }

    public BottleStatistic dropBottleStatistic(String key) {
        return statisticSafeCache.delete(key);
    }

    public int getMonitorIndex() {
        return monitorIndex;
    }

    public Optional<BottleStatistic> getBottleStatistic(String key) {
        return statisticSafeCache.getValue(key);
    }

    public Optional<BottleStatistic> getBottleStatisticInCache(String key) {
        return statisticSafeCache.getValueInCache(key);
    }

    // Adds one to the stored passive flush count through the cache's read-modify-write update.
    public BottleStatistic increaseBottlePassiveCount(String key) {
        return update(key, bottleStatistic -> {
            return BottleStatistic.newBuilder(bottleStatistic)
                    .setPassiveFlushCount(bottleStatistic.getPassiveFlushCount() + 1)
                    .build();
        });
    }

    // Resets the count to 0, the value a new statistic starts with.
    public BottleStatistic cleanBottlePassiveCount(String key) {
        return setBottlePassiveCount(key, 0);
    }

    public BottleStatistic setBottlePassiveCount(String key, int count) {
        return update(key, bottleStatistic -> {
            return BottleStatistic.newBuilder(bottleStatistic)
                    .setPassiveFlushCount(count)
                    .build();
        });
    }

    // Timestamps must strictly increase: with 1000 stored, saving 1000 or 999 fails the
    // precondition, while 1001 is saved.
    public BottleStatistic saveLastFlushTimestamp(String key, long currentTime) {
        return update(key, bottleStatistic -> {
            Preconditions.checkArgument(bottleStatistic.getLastFlushTimeStamp() < currentTime, "The last timestamp:[%s] but provide:[%s]", bottleStatistic.getLastFlushTimeStamp(), currentTime);
            return BottleStatistic.newBuilder(bottleStatistic)
                    .setLastFlushTimeStamp(currentTime)
                    .build();
        });
    }

    public BottleStatistic update(String key, Function<BottleStatistic, BottleStatistic> bottleStatisticConsumer) {
        return statisticSafeCache.update(key, bottleStatisticConsumer);
    }

    // currentTime only matters when no entry exists and newStatistic builds one.
    public BottleStatistic getOrCreateBottleStatistic(String key, long currentTime) {
        return statisticSafeCache.getOrCreateOne(key, () -> newStatistic(currentTime));
    }

    private BottleStatistic newStatistic(long currentTime) {
        return BottleStatistic.newBuilder()
                .setLastFlushTimeStamp(currentTime)
                .setPassiveFlushCount(0)
                .setTouchCount(0)
                .build();
    }

    // Asks the core directly for every bottle under this monitor index, without going through the
    // cache.
    public Iterator<String> getMonitorAllBottle() {
        return sinkDriver.run(sinkDriverContext -> sinkCore.getMonitorAllBottle(sinkDriverContext, monitorIndex));
    }
}
