/*
 * Keeps a sink's bottle registry in the MetaStore of each context passed in. The registry holds an
 * empty marker per bottle, a persisted bottle count, each bottle's serialized BottleInfo, and
 * statistic records keyed by monitor index and bottle key. init must run first: it loads the
 * persisted count or writes zero, and until then count stays -1, so every other public method
 * fails checkCoreState. createBottleInfo and dropBottleInfo adjust the in-memory count and write
 * it back. Statistic records follow create-if-absent, save-if-present and drop-if-present rules.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.io.ByteUtils;
import com.lorbenex.polars.lake.expand.BottleInfo;
import com.lorbenex.polars.lake.expand.BottleStatistic;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.rocks.MetaStore;
import com.lorbenex.polars.spi.data.utils.Ids;

import java.util.Iterator;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.concurrent.NotThreadSafe;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 1, bottle提交
 * 2，bottle的删除
 * 3，bottle状态改变
 * 4，bottle统计值收集
 */
@NotThreadSafe
public class SinkCore {
    private static final Logger LOGGER = LoggerFactory.getLogger(Converts.class);

    /**
     * sink名
     */
    private final String sinkName;

    private AtomicLong atomicLong = new AtomicLong(Ids.permanentIncreaseId());

    private final SinkPathSystem pathSystem;


    /**
     * 计数，初值-1
     */
    private volatile long count = -1;

    public SinkCore(String sinkName, SinkPathSystem pathSystem) {
        this.sinkName = sinkName;
        this.pathSystem = pathSystem;
    }

    /**
     * Must be called before any other method. On a store with no count record it writes 0, which
     * createBottleInfo later relies on when it reads that record without checking presence.
     */
    public void init(SinkDriverContext context) {
        MetaStore metaStore = context.getMetaStore();
        Optional<byte[]> countSize = metaStore.getMetaData(pathSystem.getSinkContainedBottleSize());
        if (!countSize.isPresent()) {
            metaStore.putMetaData(pathSystem.getSinkContainedBottleSize(), ByteUtils.toBytes(0L));
            count = 0;
        } else {
            count = ByteUtils.toLong(countSize.get());

        }
    }

    private void checkCoreState() {
        // Fails while count is still -1, that is, before init has run.
        Preconditions.checkState(count >= 0, "Need to init the sink core");
    }


    /**
     * 能创建的时机一定是count的exist之后
     */
    public void createBottleInfo(SinkDriverContext context, String bottleKey, BottleInfo cupInfo) {
        checkCoreState();
        MetaStore metaStore = context.getMetaStore();

        // 判断cup是否创建过
        Optional<byte[]> bottle = metaStore.getMetaData(pathSystem.getSinkContainedBottleKey(bottleKey));
        // Creating a bottle whose marker already exists throws IllegalArgumentException before
        // anything is written.
        Preconditions.checkArgument(!bottle.isPresent(), "The bottle:[%s] exist", bottleKey);

        // 更新数量
        Optional<byte[]> countSize = metaStore.getMetaData(pathSystem.getSinkContainedBottleSize());
        // get() is called without a presence check; the record exists because init wrote it.
        long persistCount = ByteUtils.toLong(countSize.get());
        // The persisted count wins on a mismatch. Example: memory 5 and store 7 logs an error and
        // sets count to 8, the stored value plus one.
        if (count == persistCount) {
            count += 1;
        } else {
            LOGGER.error("The sink:[{}] cup count value in memory is:[{}] but persist value:[{}],they should be equal.Set the persistent value to the memory", sinkName, count, persistCount);
            count = persistCount;
            count += 1;
        }

        // The marker holds no bytes; only its presence matters, and saveBottleInfo checks it. The
        // marker, count and info are written as three separate puts, in this order.
        metaStore.putMetaData(pathSystem.getSinkContainedBottleKey(bottleKey), new byte[0]);
        metaStore.putMetaData(pathSystem.getSinkContainedBottleSize(), ByteUtils.toBytes(count));
        metaStore.putMetaData(pathSystem.getBottleInfo(bottleKey), Converts.covertBoxInfo(cupInfo));
    }


    /**
     * Returns the in-memory count without reading the store; the context is not used.
     */
    public long getBottleSize(SinkDriverContext context) {
        checkCoreState();
        return count;
    }

    /**
     * Returns null if the bottle had no marker or no stored info. The info path is removed even
     * when no marker existed. The in-memory count is decremented here, and the persisted
     * count record is rewritten to match.
     */
    public BottleInfo dropBottleInfo(SinkDriverContext context, String bottleKey) {
        checkCoreState();
        MetaStore metaStore = context.getMetaStore();
        boolean r = false;

        XPath sinkContainedBottleKey = pathSystem.getSinkContainedBottleKey(bottleKey);
        Optional<byte[]> bottle = metaStore.getMetaData(sinkContainedBottleKey);
        BottleInfo info = null;
        if (bottle.isPresent()) {
            metaStore.removeMetaData(sinkContainedBottleKey);
            // Dropping a bottle that has no marker leaves the count untouched.
            count -= 1;
            metaStore.putMetaData(pathSystem.getSinkContainedBottleSize(), ByteUtils.toBytes(count));
            // 包含标记的值为空，bottle信息保存在单独的路径下
            Optional<byte[]> infoData = metaStore.getMetaData(pathSystem.getBottleInfo(bottleKey));
            if (infoData.isPresent()) {
                try {
                    info = BottleInfo.parseFrom(infoData.get());
                } catch (InvalidProtocolBufferException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        metaStore.removeMetaData(pathSystem.getBottleInfo(bottleKey));
        return info;
    }

    public Optional<BottleInfo> getBottleInfo(SinkDriverContext context, String key) {
        checkCoreState();
        // Reads only the info path, not the marker, so an info record without a marker is still
        // returned.
        Optional<byte[]> metaData = context.getMetaStore().getMetaData(pathSystem.getBottleInfo(key));
        if (metaData.isPresent()) {
            try {
                return Optional.of(BottleInfo.parseFrom(metaData.get()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("The bottle key:" + key, e);
            }
        }
        return Optional.empty();
    }

    /**
     * Requires the marker of bottleInfo.getId(); overwrites the info record and leaves the count
     * unchanged.
     */
    public void saveBottleInfo(SinkDriverContext context, BottleInfo bottleInfo) {
        checkCoreState();
        MetaStore metaStore = context.getMetaStore();

        Optional<byte[]> bottle = metaStore.getMetaData(pathSystem.getSinkContainedBottleKey(bottleInfo.getId()));
        Preconditions.checkArgument(bottle.isPresent(), "The bottle:[%s] not exist", bottleInfo.getId());

        metaStore.putMetaData(pathSystem.getBottleInfo(bottleInfo.getId()), bottleInfo.toByteArray());

    }

    public Optional<BottleStatistic> getBottleStatistic(SinkDriverContext context, int monitorIndex, String key) {
        checkCoreState();
        // A record that fails to decode becomes an IllegalStateException naming the key; an absent
        // record gives an empty Optional.
        Optional<byte[]> metaData = context.getMetaStore().getMetaData(pathSystem.getBottleStatisticPath(monitorIndex, key));
        if (metaData.isPresent()) {
            try {
                return Optional.of(BottleStatistic.parseFrom(metaData.get()));
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException("The bottle key:" + key, e);
            }
        }
        return Optional.empty();
    }

    /**
     * Unlike createBottleStatistic, this requires the record to exist already and throws
     * IllegalArgumentException otherwise.
     */
    public void saveBottleStatistic(SinkDriverContext context, int monitorIndex, String bottleKey, BottleStatistic bottleStatistic) {
        checkCoreState();
        MetaStore metaStore = context.getMetaStore();

        XPath bottleStatisticPath = pathSystem.getBottleStatisticPath(monitorIndex, bottleKey);


        Optional<byte[]> bottle = metaStore.getMetaData(bottleStatisticPath);
        Preconditions.checkArgument(bottle.isPresent(), "The bottle statistic:[%s] not exist", bottleKey);
        metaStore.putMetaData(bottleStatisticPath, bottleStatistic.toByteArray());
    }

    public void createBottleStatistic(SinkDriverContext context, int monitorIndex, String bottleKey, BottleStatistic bottleStatistic) {
        checkCoreState();

        MetaStore metaStore = context.getMetaStore();
        XPath bottleStatisticPath = pathSystem.getBottleStatisticPath(monitorIndex, bottleKey);

        Optional<byte[]> bottle = metaStore.getMetaData(bottleStatisticPath);
        // Throws if a record already exists, so a statistic is created once and afterwards updated
        // through saveBottleStatistic.
        Preconditions.checkArgument(!bottle.isPresent(), "The bottle statistic:[%s] exist", bottleKey);

        metaStore.putMetaData(bottleStatisticPath, bottleStatistic.toByteArray());
    }

    public BottleStatistic dropBottleStatistic(SinkDriverContext context, int monitorIndex, String bottleKey) {
        checkCoreState();

        MetaStore metaStore = context.getMetaStore();

        // 判断统计值是否存在
        XPath bottleStatisticPath = pathSystem.getBottleStatisticPath(monitorIndex, bottleKey);
        Optional<byte[]> metaData = metaStore.getMetaData(bottleStatisticPath);
        if (metaData.isPresent()) {
            // The record is removed before it is decoded, so a corrupt record is still deleted
            // before the IllegalStateException is thrown. Returns null when nothing was stored.
            metaStore.removeMetaData(bottleStatisticPath);
            try {
                return BottleStatistic.parseFrom(metaData.get());
            } catch (InvalidProtocolBufferException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public Iterator<String> getMonitorAllBottle(SinkDriverContext context, int index) {
        checkCoreState();

        MetaStore metaStore = context.getMetaStore();
        XPath bottlePrefix = pathSystem.getBottleStatisticPathPrefix(index);

        // Keys are read lazily as the returned iterator advances; SinkPathSystem.getBottleId turns
        // each key under this monitor's prefix into a bottle id.
        Iterator<XPath> keysByPrefix = metaStore.getKeysByPrefix(bottlePrefix, false);
        return new AbstractIterator<String>() {
            @Override
            protected String computeNext() {
                if (keysByPrefix.hasNext()) {
                    XPath next = keysByPrefix.next();
                    return SinkPathSystem.getBottleId(next);
                }
                return endOfData();
            }
        };
    }
}
