/*
 * Routes incoming entries through one PreSink per registered source id and delegates bottle
 * lifecycle operations to a BottleSink and flushing to an UnderDataConsumer. A source must be
 * registered before put is called for it. put checks that the bottle exists and that its status
 * accepts entries, hands the entry to that source's PreSink, waits for the outcome and returns it
 * keyed by bottle key. Closing closes every PreSink still registered and then the under-data
 * consumer.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.execution.DefaultThreadFactory;
import com.lorbenex.polars.lake.expand.sink.BottleSink;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.io.Closer;

import java.io.Closeable;
import java.io.IOException;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDam implements Dam{
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDam.class);
    /**
     * Concurrent so put can read it without locking, while registerSource and unregisterSource,
     * both synchronized, change it.
     */
    private final Map<String, PreSink> sourceId2PreSinks = new ConcurrentHashMap<>();
    private final BottleSink bottleSink;
    private final SimpleBottleMonitorManager bottleMonitorManager;
    private final Closer closer = Closer.create();
    private final UnderDataConsumer underDataConsumer;
    public SimpleDam(BottleSink bottleSink, SimpleBottleMonitorManager bottleMonitorManager, UnderDataConsumer underDataConsumer) {
        this.bottleSink = bottleSink;
        this.bottleMonitorManager = bottleMonitorManager;
        this.underDataConsumer = underDataConsumer;
        // A failure closing one PreSink is logged with its source id and does not stop the
        // remaining ones from being closed.
        this.closer.register(new Closeable() {
            @Override
            public void close() throws IOException {
                sourceId2PreSinks.entrySet().forEach(new Consumer<Map.Entry<String, PreSink>>() {
                    @Override
                    public void accept(Map.Entry<String, PreSink> longPreSinkEntry) {
                        try {
                            longPreSinkEntry.getValue().close();
                        } catch (IOException e) {
                            LOGGER.error("source id:[{}]", longPreSinkEntry.getKey(), e);
                        }
                    }
                });
            }
        });
        this.closer.register(underDataConsumer);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }

    private final ScheduledExecutorService service = Executors.newScheduledThreadPool(16, new DefaultThreadFactory("pre-sink"));
    /**
     * Passed as the wait argument to every PreSink built in registerSource.
     */
    private static final int PRE_SINK_WAIT = 1000;
    @Override
    public Result put(ProviderId sourceId, Entry entry) {
        Result.Builder builder = Result.create();
        Optional<BottleInfo> infoManagerBottleInfo = bottleSink.getBottleInfo(entry.getBottleKey());
        // Existence is checked before status so a missing bottle fails with its own message.
        Preconditions.checkArgument(infoManagerBottleInfo.isPresent(), "The bottle:[%s]not exist", entry.getBottleKey());
        BottleInfo bottleInfo = infoManagerBottleInfo.get();
        BottleStatus status = bottleInfo.getStatus();
       Preconditions.checkState(BottleStatusHelper.canAcceptEntry(status), "The bottle:[%s] status is:[%s] can't accept entry", entry.getBottleKey(), status);
       PreSink preSink = sourceId2PreSinks.get(sourceId.getId());
        PreSink.EntryResult entryResult = preSink.putEntry(entry.getBottleKey(), entry);
        try {
            // Blocks until the PreSink settles this entry; a null throwable means the entry was
            // accepted.
            Throwable throwable = entryResult.get();
            if (throwable != null){
                builder.add(entry.getBottleKey(), throwable);
            }else{
                builder.add(entry.getBottleKey(), null);
            }
        } catch (Exception e) {
            // Any failure while waiting on the result, including an interrupt, is rethrown
            // unchecked instead of being recorded in the Result.
            throw new IllegalStateException(e);
        }
        return builder.build();
    }

    @Override
    public synchronized void registerSource(ProviderId sourceId) {
        // Duplicate ids are rejected; with this method synchronized, the check and the insert
        // cannot interleave with another registration.
        Preconditions.checkArgument(!sourceId2PreSinks.containsKey(sourceId.getId()),"the source id:[%s] exists", sourceId.getId());
        this.sourceId2PreSinks.put(sourceId.getId(),new PreSink(sourceId.getId(), bottleSink, bottleMonitorManager, PRE_SINK_WAIT));
    }

    @Override
    public synchronized void unregisterSource(ProviderId sourceId) {
        // Removed before closing so no further put can reach this PreSink while it shuts down.
        PreSink preSink = sourceId2PreSinks.remove(sourceId.getId());
        try {
            preSink.close();
        } catch (IOException e) {
            throw new IllegalStateException("unregister pre sink:"+sourceId, e);
        }
    }

    @Override
    public void createBottle(String key, String sourceId, ExpectInterval interval, Map<String, String> properties) {
        // Rejects an existing key; the bottle's create time is the wall clock at this call, and
        // the interval is stored by index, which SimpleBottleMonitorManager.touchBox later
        // resolves back to a monitor.
        Preconditions.checkArgument(!bottleSink.getBottleInfo(key).isPresent(), "The bottle:[%s]exist", key);
        BottleInfo bottleInfo = BottleInfo.newBuilder()
                .setId(key)
                .setCreateTimestamp(System.currentTimeMillis())
                .setIntervalIndex(interval.getIndex())
                .putAllProperties(properties)
                .setCreateSourceId(sourceId)
                .build();
        bottleSink.createBottle(bottleInfo);

    }

    @Override
    public void startBottle(String key) {
        bottleSink.startBottle(key);
    }

    @Override
    public void recoverBottle(String key) {
        bottleSink.recoverBottle(key);
    }

    @Override
    public void suspendBottle(String key) {
        bottleSink.suspendBottle(key);
    }

    @Override
    public void resumeBottle(String key) {
        bottleSink.recoverBottle(key);
    }

    @Override
    public void addEntryListener(ProviderId providerId, DamListener listener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dropBottle(String key) {
        bottleSink.dropBottle(key);
    }

    @Override
    public void flush(String key) {
        underDataConsumer.flush(key);
    }

    @Override
    public void clearSinkData(String key) {
        throw new UnsupportedOperationException();
    }
}
