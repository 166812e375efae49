/*
 * Persists batches of bottle entries in a MetaStore, taken from the SinkDriverContext that
 * sinkDriver.run hands to each callback. Each batch becomes one serialized StoreBottleEntry under
 * a path that SinkPathSystem builds from bottle key, epoch and batch id, so all batches of an
 * epoch share a prefix. Reads scan the keys under that prefix and decode them lazily into
 * BatchEntries. Removals delete every key under an epoch prefix or under a bottle prefix.
 */
package com.lorbenex.polars.lake.expand.sink;

import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.lake.expand.BatchEntries;
import com.lorbenex.polars.lake.expand.Entry;
import com.lorbenex.polars.lake.expand.StoreBottleEntry;
import com.lorbenex.polars.protobuf.InvalidProtocolBufferException;
import com.lorbenex.polars.report.common.collect.AbstractIterator;
import com.lorbenex.polars.rocks.MetaStore;

import java.util.Iterator;
import java.util.Optional;
import java.util.function.Function;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RocksBottleDataStore implements BottleDataStore {
    private static final Logger LOGGER = LoggerFactory.getLogger(RocksBottleDataStore.class);

    private final SinkDriver sinkDriver;
    private final SinkPathSystem pathSystem;

    public RocksBottleDataStore(SinkDriver sinkDriver, SinkPathSystem pathSystem) {
        this.sinkDriver = sinkDriver;
        this.pathSystem = pathSystem;
    }

    /**
     * Runs any callback through the same driver the store methods use and returns its result.
     */
    public <T> T run(@Nonnull Function<SinkDriverContext, ? extends T> retriable) {
        return sinkDriver.run(retriable);
    }


    @Override
    public void addEntry(String bottleKey, long epoch, long batchId, String sourceId, Entry... entry) {
        // Serialization happens before the driver callback, so the callback only builds the path
        // and writes the bytes.
        StoreBottleEntry bottleEntry = Converts.covert(sourceId, batchId, entry);

        sinkDriver.run(new Function<SinkDriverContext, String>() {
            @Override
            public String apply(SinkDriverContext sinkDriverContext) {
                MetaStore metaStore = sinkDriverContext.getMetaStore();
                // There is one record per batch: the path combines bottle key, epoch and batch id,
                // and getEpochEntries finds it again through the epoch prefix.
                XPath bottleDataPath = pathSystem.getBottleEpochDataPath(bottleKey, epoch, batchId);
                metaStore.putMetaData(bottleDataPath, bottleEntry.toByteArray());
                // The string result is discarded, since addEntry returns nothing.
                return "";
            }
        });
    }

    /**
     * remove epoch的实际数据
     */
    @Override
    public void removeEpochData(String bottleKey, long epoch) {
        sinkDriver.run(new Function<SinkDriverContext, Object>() {
            @Override
            public Object apply(SinkDriverContext sinkDriverContext) {
                MetaStore metaStore = sinkDriverContext.getMetaStore();

                XPath bottleDataPathPrefix = pathSystem.getBottleEpochDataPathPrefix(bottleKey, epoch);
                // Every key under this bottle and epoch prefix is deleted one at a time inside the
                // same callback.
                Iterator<XPath> keysByPrefix = metaStore.getKeysByPrefix(bottleDataPathPrefix, false);
                while (keysByPrefix.hasNext()) {
                    XPath next = keysByPrefix.next();
                    metaStore.removeMetaData(next);
                }
                return null;
            }
        });
    }


    @Override
    public void removeBottleData(String bottleKey) {
        sinkDriver.run(new Function<SinkDriverContext, Object>() {
            @Override
            public Object apply(SinkDriverContext sinkDriverContext) {
                MetaStore metaStore = sinkDriverContext.getMetaStore();
                XPath cupDataPathPrefix = pathSystem.getBottleDataPathPrefix(bottleKey);
                Iterator<XPath> keysByPrefix = metaStore.getKeysByPrefix(cupDataPathPrefix, false);
                while (keysByPrefix.hasNext()) {
                    XPath next = keysByPrefix.next();
                    metaStore.removeMetaData(next);
                }
                return null;
            }
        });
    }

    @Override
    public Iterator<BatchEntries> getEpochEntries(String bottle, long epoch) {
        // Only the key iterator is created inside run. Values are fetched and decoded later, each
        // time the caller advances the returned iterator, through the captured metaStore.
        return sinkDriver.run(new Function<SinkDriverContext, Iterator<BatchEntries>>() {
            @Override
            public Iterator<BatchEntries> apply(SinkDriverContext sinkDriverContext) {
                MetaStore metaStore = sinkDriverContext.getMetaStore();
                XPath bottleDataPath = pathSystem.getBottleEpochDataPathPrefix(bottle, epoch);
                Iterator<XPath> keysByPrefix = metaStore.getKeysByPrefix(bottleDataPath, false);

                return new AbstractIterator<BatchEntries>() {
                    @Override
                    protected BatchEntries computeNext() {
                        // A key whose value is gone when read is logged and skipped, so the
                        // iterator yields one BatchEntries for each key that still has data.
                        while (keysByPrefix.hasNext()) {
                            XPath next = keysByPrefix.next();
                            Optional<byte[]> metaData = metaStore.getMetaData(next);
                            if (metaData.isPresent()) {
                                try {
                                    StoreBottleEntry storeBottleEntry = StoreBottleEntry.parseFrom(metaData.get());
                                    return Converts.covert(bottle, storeBottleEntry);
                                } catch (InvalidProtocolBufferException e) {
                                    // A record that fails to decode ends iteration with an
                                    // IllegalStateException, thrown from hasNext or next.
                                    throw new IllegalStateException(e);
                                }
                            } else {
                                // The logged path is the epoch prefix, not the missing key.
                                LOGGER.warn("The epoch data path:[{}] not exist data", bottleDataPath);
                            }
                        }
                        return endOfData();
                    }
                };
            }
        });
    }
}
