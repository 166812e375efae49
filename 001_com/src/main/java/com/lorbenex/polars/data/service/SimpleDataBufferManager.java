/*
 * Keeps a concurrent map from buffer id to a handler that wraps a SimpleSpillableDataBufferQueue
 * with that buffer's channel timeout and memory limit. Every per-buffer call looks up the handler
 * and forwards to its queue. Two factories choose between memory-only mode and spill mode, in
 * which a VFS block sink manager rooted at the spill path supplies one file per buffer id. start0
 * launches one background thread that terminates channels whose last ack is too old. The cleanup
 * registered in the constructor closes the queues, then the sink manager, then deletes the spill
 * directory.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.core.XPath;
import com.lorbenex.polars.data.service.sink.BlockSinkManager;
import com.lorbenex.polars.data.service.sink.VfsBlockSinkManager;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.utils.Utils;
import com.lorbenex.polars.utils.ExceptionSuppressor;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleDataBufferManager extends BaseCloseable implements DataBufferManager {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleDataBufferManager.class);

    /**
     * Keyed by buffer id. The map is concurrent so the cleaner thread can iterate it while buffers
     * are registered and removed on other threads.
     */
    private final Map<String, DataBufferQueueHandler> dataBufferQueues;
    private final boolean enableSpill;
    /**
     * Milliseconds the cleaner thread sleeps between timeout sweeps.
     */
    private final long channelTimeoutCheckInterval;
    /**
     * Null in memory-only mode and non-null whenever spill is enabled, as the constructor checks.
     */
    private final BlockSinkManager blockSinkManager;

    /**
     * Assigned in start0, so it stays null until the manager is started.
     */
    private ExecutorService executorService;

    private SimpleDataBufferManager(long channelTimeoutCheckInterval,
                                    boolean enableSpill,
                                    String spillPath,
                                    BlockSinkManager blockSinkManager) {
        this.enableSpill = enableSpill;
        this.blockSinkManager = blockSinkManager;
        // Spill mode needs a non-empty path and a sink manager. Memory mode skips both checks, and
        // its empty path is never used because every later path access is guarded by enableSpill.
        if (enableSpill) {
            Preconditions.checkArgument(!Strings.isEmpty(spillPath), "Spill path must not empty");
            Preconditions.checkNotNull(blockSinkManager, "BlockSinkManager must not null when enable spill");
        }
        this.channelTimeoutCheckInterval = channelTimeoutCheckInterval;
        this.dataBufferQueues = new ConcurrentHashMap<>();
        // Each cleanup step runs even if an earlier one failed. Exceptions are gathered in the
        // suppressor and checked once at the end.
        this.closer.register(() -> {
            ExceptionSuppressor exceptionSuppressor = ExceptionSuppressor.create();
            // A failing queue close is logged and recorded, and the loop then moves on to the next
            // queue.
            dataBufferQueues.values().forEach(h -> {
                try {
                    h.getDataBufferQueue().close();
                } catch (Exception e) {
                    LOGGER.error("Data buffer queue close error", e);
                    exceptionSuppressor.addException(e);
                }
            });
            // The sink manager is closed after the queues that hold its files, and before its
            // folder is deleted.
            if (blockSinkManager != null) {
                try {
                    blockSinkManager.close();
                } catch (Exception e) {
                    exceptionSuppressor.addException(e);
                }
            }
            if (enableSpill) {
                try {
                    FileUtils.deleteDirectory(new File(spillPath));
                } catch (Exception e) {
                    exceptionSuppressor.addException(e);
                }
            }
            exceptionSuppressor.checkError();
        });
    }

    /**
     * Only the spill path and the disk cap come from the caller, and the remaining
     * VfsBlockSinkManager arguments are fixed constants. The path is checked here as well as in
     * the constructor because the sink manager is created before the constructor runs.
     */
    public static SimpleDataBufferManager createSpillableDataBufferManager(long timeoutCheckInterval,
                                                                           String spillPath,
                                                                           long spillDiskMaxSize) {
        Preconditions.checkArgument(!Strings.isEmpty(spillPath), "Spill path must not empty");
        return new SimpleDataBufferManager(timeoutCheckInterval, true, spillPath,
                VfsBlockSinkManager.create(spillPath, spillDiskMaxSize, Integer.MAX_VALUE, Integer.MAX_VALUE,
                        3000L, 10000L));
    }

    /**
     * Memory-only mode passes no sink manager and an empty spill path, which the constructor
     * accepts because spill checks are skipped.
     */
    public static SimpleDataBufferManager createMemoryDataBufferManager(long timeoutCheckInterval) {
        return new SimpleDataBufferManager(timeoutCheckInterval, false, "", null);
    }

    @Override
    protected void start0() {
        // A single thread is enough because its only task is the endless TimeoutChannelCleaner
        // loop. Registering the executor with the closer ties its lifetime to the manager's close.
        executorService = Executors.newSingleThreadExecutor();
        closer.register(() -> Utils.closeExecutorService(executorService));
        executorService.submit(new TimeoutChannelCleaner());
        // The sink manager is started after the cleaner is submitted. In memory mode there is
        // nothing to start.
        if (blockSinkManager != null) {
            blockSinkManager.start();
        }
    }

    @Override
    public void registerDataBuffer(String bufferId, BlockMeta blockMeta, int[] channelIds,
                                   long channelTimeoutMs, long maxMemorySize) {
        // putIfAbsent makes registration atomic: the first caller wins, and a later call with the
        // same id throws. The new queue and its ensureFile call are evaluated before putIfAbsent,
        // so they run even when the id turns out to be a duplicate.
        DataBufferQueueHandler dataBufferQueueHandler = this.dataBufferQueues.putIfAbsent(bufferId,
                new DataBufferQueueHandler(new SimpleSpillableDataBufferQueue(bufferId,
                blockMeta,
                channelIds,
                maxMemorySize,
                enableSpill,
                blockSinkManager == null ? null : blockSinkManager.ensureFile(XPath.get(bufferId))
        ), channelTimeoutMs, maxMemorySize));
        if (dataBufferQueueHandler != null) {
            throw new IllegalArgumentException("Buffer has been existed, id : " + bufferId);
        }
    }

    @Override
    public void removeDataBuffer(String bufferId) {
        // The handler leaves the map first, so later lookups for this id fail at once. Removing an
        // unknown id does nothing.
        DataBufferQueueHandler remove = this.dataBufferQueues.remove(bufferId);
        if (remove != null) {
            try {
                remove.getDataBufferQueue().close();
                // The queue is closed before its sink files are deleted. An IOException from
                // either step is logged and rethrown as RuntimeException.
                if (enableSpill) {
                    blockSinkManager.delete(XPath.get(bufferId), true);
                }
            } catch (IOException e) {
                LOGGER.error("Data buffer queue close error", e);
                throw new RuntimeException("Data buffer queue close error", e);
            }
        }
    }

    /**
     * This method and each one below resolve the queue through getDataBufferQueueHandler, so an
     * unknown id fails the null check instead of acting on a default queue.
     */
    @Override
    public boolean appendData(String bufferId, DataInfo dataInfos) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().appendData(dataInfos);
    }

    @Override
    public int ackData(String bufferId, int channelId, long sequenceNumber) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().ack(channelId, sequenceNumber);
    }

    @Override
    public Iterator<DataResultInfo> getData(String bufferId, int channelId, long sequenceNumber) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().getData(channelId, sequenceNumber);
    }

    @Override
    public BlockMeta getBlockMeta(String bufferId) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().getBlockMeta();
    }

    @Override
    public int[] availableChannels(String bufferId) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().getAliveChannels();
    }

    /**
     * Per the interface contract, the pair is half-open [start, end). For example, {5, 8} means
     * sequences 5, 6 and 7 can be read.
     */
    @Override
    public long[] availableSequence(String bufferId, int channelId) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().availableSequence(channelId);
    }

    @Override
    public void terminateChannel(String bufferId, int channelId, String reason) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        dataBufferQueueHandler.getDataBufferQueue().terminateChannel(channelId, reason);
    }

    @Override
    public boolean isAvailable(String bufferId, int channelId) {
        DataBufferQueueHandler dataBufferQueueHandler = getDataBufferQueueHandler(bufferId);
        return dataBufferQueueHandler.getDataBufferQueue().isAliveChannel(channelId);
    }

    /**
     * The error message includes the id so the caller can tell which buffer was missing.
     */
    protected DataBufferQueueHandler getDataBufferQueueHandler(String bufferId) {
        DataBufferQueueHandler dataBufferQueueHandler = this.dataBufferQueues.get(bufferId);
        Preconditions.checkNotNull(dataBufferQueueHandler, "Can't find data buffer, id : " + bufferId);
        return dataBufferQueueHandler;
    }

    /**
     * Runs on the single executor thread until that thread is interrupted or close has been
     * invoked.
     */
    private class TimeoutChannelCleaner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted() && !isCloseInvoked()) {
                try {
                    // A channel is terminated when the time since its last ack is strictly greater
                    // than its own buffer's timeout. With a 30000 ms timeout, a channel last acked
                    // 30001 ms ago is closed, while one at exactly 30000 ms survives this sweep.
                    for (Map.Entry<String, DataBufferQueueHandler> entry : dataBufferQueues.entrySet()) {
                        DataBufferQueue dataBufferQueue = entry.getValue().getDataBufferQueue();
                        int[] aliveChannels = dataBufferQueue.getAliveChannels();
                        for (int channel : aliveChannels) {
                            long lastAckElapsedMs = dataBufferQueue.getLastAckElapsedMs(channel);
                            if (lastAckElapsedMs > entry.getValue().getChannelTimeoutMs()) {
                                LOGGER.info("Channel {} timeout, bufferId : {}, start close channel", channel, entry.getKey());
                                dataBufferQueue.terminateChannel(channel,
                                        String.format("Last ack time out, over %s ms", lastAckElapsedMs));
                            }
                        }
                    }
                } catch (Throwable t) {
                    // Any error is logged and the thread goes on to the next sweep after sleeping.
                    // The rest of the current pass is skipped, though, since the catch wraps the
                    // whole loop over buffers.
                    LOGGER.warn("TimeoutChannelCleaner get error, but continue", t);
                }
                try {
                    Thread.sleep(channelTimeoutCheckInterval);
                } catch (InterruptedException e) {
                    // Restoring the interrupt flag makes the while condition false, which ends the
                    // loop.
                    Thread.currentThread().interrupt();
                    LOGGER.error("TimeoutChannelCleaner got interrupt", e);
                }
            }
        }
    }
}
