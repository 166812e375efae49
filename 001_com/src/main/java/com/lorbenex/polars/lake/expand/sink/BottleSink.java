/*
 * Declares the bottle sink operations and builds a working sink from a meta store. One driver and
 * one core are shared by the bottle info store, the statistic manager built for every interval
 * index, and the data store, and these are combined into a SimpleBottleSink. The core is
 * initialised inside a driver run before any store is created.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BatchEntries;
import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.lake.expand.Entry;
import com.lorbenex.polars.lake.expand.ExpectInterval;
import com.lorbenex.polars.rocks.MetaStore;

import java.time.Duration;
import java.util.Iterator;
import java.util.Optional;
import java.util.function.Consumer;

public interface BottleSink extends EntryContainer {

    /**
     * Default cache size, 16 * 1024 = 16384 entries.
     */
    public static final long MAX_CACHE_META_SIZE = 1024 * 16;

    /**
     * A Duration, not a millisecond count: entries expire 30 minutes after their last access.
     */
    public static final Duration EXPIRE_TIME_MS = Duration.ofMinutes(30);

    /**
     * Uses the sink name __default_sink with the default size and expiry.
     */
    static BottleSink createBottleSink( MetaStore customMetaStore){
        return BottleSink.createBottleSink("__default_sink",
                customMetaStore,
                MAX_CACHE_META_SIZE,
                EXPIRE_TIME_MS);
    }

    static BottleSink createBottleSink(String sinkName, MetaStore customMetaStore,
                                       long maximumSize, Duration expireAfterAccess
    ){
        SinkDriver sinkDriver = new SinkDriver(customMetaStore);
        SinkPathSystem pathSystem = new SinkPathSystem(sinkName);
        SinkCore sinkCore = new SinkCore(sinkName, pathSystem);
        sinkDriver.run(sinkDriverContext -> {
            sinkCore.init(sinkDriverContext);
            return null;
        });
        BottleInfoStore infoManager = new BottleInfoStore(sinkDriver, sinkCore,
                maximumSize, expireAfterAccess);
        RocksBottleDataStore dataManager = new RocksBottleDataStore(sinkDriver, pathSystem);
        // Gets the same size and expiry as the info cache, and is given every interval index in
        // ExpectInterval.allIndex.
        StatisticStoreManager statisticManager = StatisticStoreManager.create(ExpectInterval.allIndex,
                sinkDriver,
                sinkCore,
                maximumSize,
                expireAfterAccess);
        return new SimpleBottleSink(dataManager, infoManager, statisticManager);
    }

    public void createBottle(BottleInfo bottleInfo);

    public Optional<BottleInfo> getBottleInfo(String bottle);

    public void dropBottle(String bottle);

    public void startBottle(String bottle);

    public void suspendBottle(String bottle);

    public void resumeBottle(String bottle);

    public void recoverBottle(String bottle);

    @Override
    public long put(String bottle, String key, Entry... entries);

    public void consume(String bottle, Consumer<Iterator<BatchEntries>> consumer);

}
