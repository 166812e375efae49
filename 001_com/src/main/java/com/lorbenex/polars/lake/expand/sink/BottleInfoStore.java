/*
 * Keeps each bottle's metadata record behind a cache whose adapter sends every load, create, save
 * and drop to the sink core inside a driver run, and every public method goes through that cache.
 * Records change only through read-modify-write functions passed to the cache's update, each
 * rebuilding an immutable BottleInfo from its builder. The batch id and the epoch are advanced
 * this way and return the value held before the change, while the epoch-to-timestamp map gains an
 * entry for each new epoch. Lifecycle methods read the current status first and return quietly if
 * it is already the target. Otherwise they allow only set source states: INIT to STARTED, STARTED
 * and SUSPEND to each other, ERROR back to STARTED, STARTED, SUSPEND or INIT to ERROR, and any
 * status to DELETE.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.lake.expand.BottleStatus;
import com.lorbenex.polars.lake.expand.ExpectInterval;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.tools.Pair;
import com.lorbenex.polars.tools.cache.SafeCache;
import com.lorbenex.polars.tools.cache.SafeCacheUnder;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings({"PackageAccessibility", "restriction"})
public class BottleInfoStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(BottleInfoStore.class);

    // Maps a bottle id to its metadata; entries are loaded from and written to the sink core
    // through the adapter built in the constructor.
    private final SafeCache<String, BottleInfo> bottleInfoSafeCache;

    private final SinkDriver sinkDriver;

    private final SinkCore sinkCore;

    public BottleInfoStore(SinkDriver sinkDriver, SinkCore sinkCore,
                           long maximumSize, Duration expireAfterAccess) {
        // Each of the four cache operations maps onto one private method below, so the adapter is
        // the only caller of those methods.
        this.bottleInfoSafeCache = new SafeCache<>(new SafeCacheUnder<String, BottleInfo>() {
            @Override
            public Optional<BottleInfo> getValue(String key) {
                return getBottleInfoInner(key);
            }

            @Override
            public void update(String key, BottleInfo value) {
                saveBottleInfoInner(key, value);
            }

            @Override
            public void put(String key, BottleInfo value) {
                createBottleInfoInner(key, value);

            }

            @Override
            public BottleInfo delete(String key) {
                return dropBottleInfoInner(key);
            }
        }, maximumSize, expireAfterAccess, 1024);
        this.sinkDriver = sinkDriver;
        this.sinkCore = sinkCore;
    }

    // Rejects a record unless it is in INIT and its interval index resolves to a known
    // ExpectInterval; both checks run before logging, so a rejected bottle is neither logged nor
    // stored.
    public void createBottle(BottleInfo bottleInfo) {
        Preconditions.checkArgument(bottleInfo.getStatus() == BottleStatus.INIT,
                "The bottle:[%s] status is:[%s] can't create it",
                bottleInfo.getId(),
                bottleInfo.getStatus());

        Preconditions.checkArgument(ExpectInterval.getByIndex(bottleInfo.getIntervalIndex()).isPresent(),
                "The bottle:[%s] index is:[%s] can't create it",
                bottleInfo.getId(),
                bottleInfo.getIntervalIndex());

        LOGGER.info("Try to create bottle:[{}],interval index:[{}]",
                bottleInfo.getId(), bottleInfo.getIntervalIndex());
        // The bottle id is the cache key, so every later lookup must use the same id string.
        bottleInfoSafeCache.create(bottleInfo.getId(),
                bottleInfo);
    }

    public void createBottle(String name) {
        createBottle(createDefaultBottle(name));
    }

    // Builds an INIT record stamped with the current time as both creation time and epoch time,
    // with the INTERVAL_256S interval, and with an epoch map holding only epoch 0 mapped to that
    // same time.
    public static BottleInfo createDefaultBottle(String name) {
        long timeStamp = System.currentTimeMillis();
        return BottleInfo.newBuilder()
                .setId(name)
                .setCreateTimestamp(timeStamp)
                .setIntervalIndex(ExpectInterval.INTERVAL_256S.getIndex())
                .setCurrentEpochTimeStamp(0)
                .setCurrentEpochTimeStamp(timeStamp)
                .putAllEpochAndTimestamp(0, timeStamp)
                .setStatus(BottleStatus.INIT)
                .build();
    }

    public BottleInfo dropBottleInfo(String key) {
        return bottleInfoSafeCache.delete(key);
    }

    public Optional<BottleInfo> getBottleInfo(String key) {
        return bottleInfoSafeCache.getValue(key);
    }

    // Unlike getBottleInfo, this fails through Preconditions with a "not exists" message when no
    // record is found, instead of returning an empty Optional.
    public BottleInfo getBottleInfoChecked(String key) {
        return getBottleInfo0(key);
    }

    private BottleInfo getBottleInfo0(String key) {
        Optional<BottleInfo> bottleInfo = getBottleInfo(key);
        Preconditions.checkArgument(bottleInfo.isPresent(), "The key:[%s] not exists", key);
        return bottleInfo.get();
    }

    public long getLatestEpoch(String key) {
        BottleInfo bottleInfo = getBottleInfo0(key);
        return bottleInfo.getCurrentEpoch();
    }

    // Returns the batch id from before the increment: a record at batch 7 is saved with 8 and the
    // call returns 7. The AtomicLong only carries that value out of the lambda, which cannot
    // assign to a local variable.
    public long getAndIncreaseBatchId(String key) {
        AtomicLong old = new AtomicLong();
        bottleInfoSafeCache.update(key, bottleInfo -> {
            old.set(bottleInfo.getCurrentBatchId());
            long newBatch = bottleInfo.getCurrentBatchId() + 1;
            BottleInfo newInfo = BottleInfo.newBuilder(bottleInfo)
                    .setCurrentBatchId(newBatch)
                    .build();
            return newInfo;
        });
        return old.get();
    }

    public Pair<Long, Long> getLatestEpochWithTimestamp(String bottle) {
        BottleInfo bottleInfo = getBottleInfo0(bottle);
        return Pair.create(bottleInfo.getCurrentEpoch(), bottleInfo.getCurrentEpochTimeStamp());
    }

    // Like the batch id, this returns the old epoch. With current epoch 3, the record becomes
    // epoch 4 stamped with the current time, the map gains 4 -> that time while keeping earlier
    // entries, and 3 is returned. The map is copied into a HashMap before the new entry is added,
    // then the builder's map is cleared and refilled from the copy.
    public long increaseEpoch(String key) {
        AtomicLong old = new AtomicLong();
        bottleInfoSafeCache.update(key, bottleInfo -> {
            old.set(bottleInfo.getCurrentEpoch());
            long newEpoch = bottleInfo.getCurrentEpoch() + 1;
            Map<Long, Long> allEpochAndTimestampMap = new HashMap<>(bottleInfo.getAllEpochAndTimestampMap());
            // One timestamp feeds both the current-epoch field and the map entry, so the two stay
            // equal.
            long timestamp = System.currentTimeMillis();
            allEpochAndTimestampMap.put(newEpoch, timestamp);
            BottleInfo newInfo = BottleInfo.newBuilder(bottleInfo)
                    .setCurrentEpoch(newEpoch)
                    .setCurrentEpochTimeStamp(timestamp)
                    .clearAllEpochAndTimestamp()
                    .putAllAllEpochAndTimestamp(allEpochAndTimestampMap)
                    .build();
            return newInfo;
        });
        return old.get();
    }


    // Each inner method opens a driver run and hands its context to the sink core.
    private BottleInfo dropBottleInfoInner(String key) {
        return sinkDriver.run(sinkDriverContext -> sinkCore.dropBottleInfo(sinkDriverContext, key));
    }

    private Optional<BottleInfo> getBottleInfoInner(String key) {
        return sinkDriver.run(sinkDriverContext -> sinkCore.getBottleInfo(sinkDriverContext, key));
    }

    // Only the record goes to the core; the key argument is not passed on.
    private void saveBottleInfoInner(String key, BottleInfo bottleInfo) {
        sinkDriver.run(sinkDriverContext -> {
            sinkCore.saveBottleInfo(sinkDriverContext, bottleInfo);
            // run expects a value back, so void writes return null.
            return null;
        });
    }

    private void createBottleInfoInner(String key, BottleInfo bottleInfo) {
        sinkDriver.run(sinkDriverContext -> {
            sinkCore.createBottleInfo(sinkDriverContext, key, bottleInfo);
            return null;
        });
    }

    // Drops one epoch from the epoch-to-timestamp map. The epoch must be strictly below the
    // current one, so the current epoch's entry can never be removed: at current epoch 5, removing
    // 4 works and removing 5 fails. Removing an epoch with no entry leaves the map unchanged but
    // still goes through update.
    public void removeEpochInfo(String bottle, long epoch) {
        bottleInfoSafeCache.update(bottle, new Function<BottleInfo, BottleInfo>() {
            @Override
            public BottleInfo apply(BottleInfo bottleInfo) {
                Preconditions.checkArgument(bottleInfo.getCurrentEpoch() > epoch, "the bottle:[%s] current epoch:[%s] but try to remove:[%s]", bottle, bottleInfo.getCurrentEpoch(), epoch);
                BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                Map<Long, Long> allEpochAndTimestampMap = new HashMap<>(bottleInfo.getAllEpochAndTimestampMap());
                allEpochAndTimestampMap.remove(epoch);
                builder.clearAllEpochAndTimestamp().putAllAllEpochAndTimestamp(allEpochAndTimestampMap);
                return builder.build();
            }
        });
    }

    // Adds or overwrites one property by copying the properties map, changing the copy, then
    // clearing and refilling the builder's map.
    public void addProperty(String bottle, String key, String value) {

        bottleInfoSafeCache.update(bottle, new Function<BottleInfo, BottleInfo>() {
            @Override
            public BottleInfo apply(BottleInfo bottleInfo) {
                BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                Map<String, String> putAllProperties = new HashMap<>(bottleInfo.getPropertiesMap());
                putAllProperties.put(key, value);
                builder.clearProperties().putAllProperties(putAllProperties);
                return builder.build();
            }
        });
    }

    // Removing an absent key leaves the properties unchanged but still goes through update.
    public void removeProperty(String bottle, String key) {
        bottleInfoSafeCache.update(bottle, new Function<BottleInfo, BottleInfo>() {
            @Override
            public BottleInfo apply(BottleInfo bottleInfo) {
                BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                Map<String, String> putAllProperties = new HashMap<>(bottleInfo.getPropertiesMap());
                putAllProperties.remove(key);
                builder.clearProperties().putAllProperties(putAllProperties);
                return builder.build();
            }
        });
    }

    // Epoch 0 is present from creation unless removeEpochInfo has since dropped it.
    public Map<Long, Long> getAllEpochAndTimestamp(String bottle) {
        BottleInfo bottleInfoChecked = getBottleInfoChecked(bottle);
        return bottleInfoChecked.getAllEpochAndTimestampMap();
    }

    // Only STARTED becomes SUSPEND; SUSPEND returns without an update, and INIT, ERROR, DELETE or
    // any other status throws IllegalStateException.
    public void suspendBottle(String key) {
        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.SUSPEND) {
            return;
        }
        if(status == BottleStatus.STARTED) {
            bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
                @Override
                public BottleInfo apply(BottleInfo bottleInfo) {
                    BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                    return builder.setStatus(BottleStatus.SUSPEND).build();
                }
            });
            return;
        }
        throw new IllegalStateException(String.format("bottle:[%s] current status:[%s] can't  switch status to [SUSPEND]", key, status));
    }

    // The reverse of suspendBottle: only SUSPEND becomes STARTED, STARTED is a no-op, and any
    // other status throws.
    public void resumeBottle(String key) {

        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.STARTED) {
            return;
        }
        if(status == BottleStatus.SUSPEND) {
            bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
                @Override
                public BottleInfo apply(BottleInfo bottleInfo) {
                    BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                    return builder.setStatus(BottleStatus.STARTED).build();
                }
            });
            return;
        }
        throw new IllegalStateException(String.format("bottle:[%s] current status:[%s] can't invoke resume method to switch status to [STARTED]", key, status));
    }

    // Moves ERROR to STARTED; a suspended bottle must use resumeBottle instead, because SUSPEND
    // throws here.
    public void recoverBottle(String key) {

        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.STARTED) {
            return;
        }
        if(status == BottleStatus.ERROR) {
            bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
                @Override
                public BottleInfo apply(BottleInfo bottleInfo) {
                    BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                    return builder.setStatus(BottleStatus.STARTED).build();
                }
            });
            return;
        }
        throw new IllegalStateException(String.format("bottle:[%s] current status:[%s] can't invoke recover method to switch status to [STARTED]", key, status));

    }

    // Only a bottle still in INIT can be started here; every other status except STARTED throws.
    public void startBottle(String key) {

        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.STARTED) {
            return;
        }
        if(status == BottleStatus.INIT) {
            bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
                @Override
                public BottleInfo apply(BottleInfo bottleInfo) {
                    BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                    return builder.setStatus(BottleStatus.STARTED).build();
                }
            });
            return;
        }
        throw new IllegalStateException(String.format("bottle:[%s] current status:[%s] can't switch to [STARTED]", key, status));
    }

    // Has no source-state check: any status other than DELETE is switched to DELETE. The record is
    // marked rather than removed; dropBottleInfo is what removes it.
    public void deleteBottle(String key) {

        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.DELETE) {
            return;
        }
        bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
            @Override
            public BottleInfo apply(BottleInfo bottleInfo) {
                BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                return builder.setStatus(BottleStatus.DELETE).build();
            }
        });
    }

    // STARTED, SUSPEND and INIT move to ERROR; ERROR is a no-op, and DELETE or any other status
    // throws, so a deleted bottle cannot be flagged as failed.
    public void errorBottle(String key) {

        BottleInfo bottleInfo0 = getBottleInfo0(key);
        BottleStatus status = bottleInfo0.getStatus();
        if(status == BottleStatus.ERROR) {
            return;
        }
        if(status == BottleStatus.STARTED
                || status == BottleStatus.SUSPEND
                || status == BottleStatus.INIT
        ) {
            bottleInfoSafeCache.update(key, new Function<BottleInfo, BottleInfo>() {
                @Override
                public BottleInfo apply(BottleInfo bottleInfo) {
                    BottleInfo.Builder builder = BottleInfo.newBuilder(bottleInfo);
                    return builder.setStatus(BottleStatus.ERROR).build();
                }
            });
            return;
        }
        throw new IllegalStateException(String.format("bottle:[%s] current status:[%s] can't switch to [ERROR]", key, status));
    }
}
