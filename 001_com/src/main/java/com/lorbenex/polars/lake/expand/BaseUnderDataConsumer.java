/*
 * Provides the shared machinery for consumers that drain bottles from a BottleSink. Keys queued by
 * notifyNeedConsume wait in a bounded queue until one of consumerSize worker threads, started in
 * start0, takes them; flush instead consumes a key directly on the caller's thread. Either path
 * passes the sink a handler that feeds each batch to the subclass's consume(BatchEntries, Builder)
 * and reports the built result to underConsumerCallback. Afterwards the FlushCallBack is told the
 * key is finished.
 */
package com.lorbenex.polars.lake.expand;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.execution.ExecutorManager;
import com.lorbenex.polars.lake.expand.sink.BottleSink;
import com.lorbenex.polars.report.common.base.Function;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.report.common.collect.ImmutableMap;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.tools.Pair;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseUnderDataConsumer extends BaseCloseable implements UnderDataConsumer{
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseUnderDataConsumer.class);
    protected final UnderConsumerCallback underConsumerCallback;
    protected final BottleSink bottleSink;
    /**
     * Bounded by capacity; holds key and completion-callback pairs until a worker thread takes
     * them.
     */
    protected final BlockingQueue<Pair<String, FlushCallBack>> waitingConsume;
    protected final Function<String, FlushCallBack> applyCallback;
    protected final ExecutorService executorService;
    protected final int consumerSize;

    public BaseUnderDataConsumer(UnderConsumerCallback underConsumerCallback,
                                 BottleSink bottleSink,
                                 Function<String, FlushCallBack> applyCallback,
                                 int capacity,
                                 int consumerSize) {
        this.underConsumerCallback = underConsumerCallback;
        this.bottleSink = bottleSink;
        this.waitingConsume = new ArrayBlockingQueue<Pair<String, FlushCallBack>>(capacity);
        this.applyCallback = applyCallback;
        this.consumerSize = consumerSize;
        // Sized to one thread per worker started in start0; the pool is shut down when closer is
        // closed.
        this.executorService = ExecutorManager.INSTANCE.applyFixed("under-consumer-", consumerSize);
        closer.register(()->Utils.closeExecutorService(executorService));
    }

    @Override
    protected void start0() {
        // Each worker loops until close is invoked or its thread is interrupted. An interrupt
        // during take ends the worker and logs a warning only if close was not invoked. Any
        // Throwable from consume is logged, so one bad bottle does not end the worker.
        for(int i=0;i<consumerSize;i++) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    while(!isCloseInvoked() && !Thread.currentThread().isInterrupted()) {
                        Pair<String, FlushCallBack> pair;
                        try {
                            pair = waitingConsume.take();
                        } catch (InterruptedException e) {
                            if(!isCloseInvoked()) {
                                LOGGER.warn("under data consumer interrupt" , e);
                            }
                            return;
                        }
                        try {
                            consume(pair.getKey(), pair.getValue());
                        } catch (Throwable e) {
                            LOGGER.warn("under data consumer consume bottle:[{}] got exception", pair.getKey(), e);
                        }
                    }
                }
            });
        }
    }
    @Override
    public void notifyNeedConsume(String key, FlushCallBack callback) {
        try {
            // Blocks while the queue already holds capacity pairs. On interrupt the thread's flag
            // is restored and an IllegalStateException is thrown, so the pair is not queued.
            waitingConsume.put(Pair.create(key, callback));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException("under data consumer got interrupted", e);
        }
    }
    @Override
    public void flush(String key) {
        // Bypasses the queue and the workers, using a callback built for this key by
        // applyCallback.
        FlushCallBack monitor = applyCallback.apply(key);
        this.consume(key, monitor);
    }

    @Override
    public void close() throws IOException {
        closer.close();
    }
    protected void consume(String key, FlushCallBack monitor) {
        // consumeFinish runs in finally, so the monitor is notified with the current time even
        // when the sink throws.
        try {
            bottleSink.consume(key, serialEntriesIterator->{
                consume(key, serialEntriesIterator);
            });
        } finally {
            monitor.consumeFinish(key, System.currentTimeMillis());
        }
    }
    @Override
    public boolean consume(String key, Iterator<BatchEntries> iterator) {
        boolean r = true;
        try {
            Builder builder = new Builder(key);
            while (iterator.hasNext()) {
                BatchEntries batchEntries = iterator.next();
                try {
                    consume(batchEntries, builder);
                } catch (Throwable throwable) {
                    LOGGER.error("consume:[{}] got error",key,throwable);
                    r = false;
                }
            }
            fireListener(builder);
        }catch (Throwable e) {
            LOGGER.error("Default consumer got error", e);
            r = false;
        }
        return r;
    }
    private void fireListener(Builder builder) {
        this.underConsumerCallback.afterConsume(builder.build());
    }
    /**
     * Subclass hook: handles one batch and records each entry's outcome in the builder; the caller
     * catches its exceptions per batch.
     */
    protected abstract void consume(BatchEntries batchEntries,Builder builder);
    /**
     * Collects per-entry outcomes for one bottle key, and build snapshots them as immutable
     * copies. The ConcurrentHashMap fields reject null keys and values, so entryId and sourceId
     * must be non-null.
     */
    public static class Builder {
        private Map<String, String> entry2ErrorMap = new ConcurrentHashMap<>();
        private List<String> success = new ArrayList<>();
        private Map<String,String> entry2source = new ConcurrentHashMap<>();
        private int countError = 0;
        private static int ERROR_LIMIT = 16;
        private final String bottleKey;
        public Builder(String bottleKey){
            this.bottleKey = bottleKey;
        }
        /**
         * The count rises on every call, even for a repeated entryId, whose later text replaces
         * the earlier one. With the limit of 16, calls 1 to 16 store stack traces and the 17th
         * stores only class name and message.
         */
        public void addError(String entryId, String sourceId, Throwable e) {
            // only the first ERROR_LIMIT errors keep their full stack trace
            if(countError++ < ERROR_LIMIT) {
                this.entry2ErrorMap.put(entryId, Throwables.getStackTraceAsString(e));
            } else {
                // A null exception message makes this text the class name followed by ": null".
                this.entry2ErrorMap.put(entryId, e.getClass().getName()+": "+e.getMessage()+"\n\t");
            }
        }
        public void addSuccess(String entryId, String sourceId) {
            // Successes keep insertion order; a duplicate entryId appears twice in the list but
            // only once in the source map.
            this.success.add(entryId);
            this.entry2source.put(entryId,sourceId);
        }
        public UnderConsumerCallback.CallBackInfo build() {
            return new UnderConsumerCallback.CallBackInfo(ImmutableMap.copyOf(entry2ErrorMap), ImmutableList.copyOf(success), ImmutableMap.copyOf(entry2source));
        }
    }
}
