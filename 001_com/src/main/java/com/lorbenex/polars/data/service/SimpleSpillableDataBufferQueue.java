/*
 * Buffers blocks for a fixed set of read channels until every alive channel has acknowledged them.
 * Each appended block gets the next sequence number and a reference in dataReferenceRecorder,
 * whose count starts at the number of alive channels. Each channel's QueueWrapper keeps its
 * unacked sequence numbers in order. appendData keeps a block in memory while the memory budget
 * allows, and otherwise writes it to the sink when spill is enabled. Acks and channel termination
 * lower the counts, and a count of zero frees the memory or deletes the sink entry; datalock
 * guards this shared state and vfslock serializes sink reads.
 */
package com.lorbenex.polars.data.service;

import com.lorbenex.polars.data.service.sink.SinkDeleter;
import com.lorbenex.polars.data.service.sink.SinkFile;
import com.lorbenex.polars.data.service.sink.SinkReader;
import com.lorbenex.polars.data.service.sink.SinkWriter;
import com.lorbenex.polars.data.service.sink.StorageSpaceInsufficientException;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.base.Stopwatch;
import com.lorbenex.polars.report.common.io.Closer;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleSpillableDataBufferQueue implements DataBufferQueue {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleSpillableDataBufferQueue.class);
    
    private final String dataBufferQueueId;
    
    /**
     * Alive channels keyed by id, filled only in the constructor and shrunk only by
     * terminateChannel, so its size is the number of acks a newly appended block waits for.
     */
    private final Map<Integer, QueueWrapper> channels;
    
    /**
     * Upper bound on the summed retained size of in-memory blocks; a block that lands exactly on
     * the bound is still kept in memory.
     */
    private final long maxMemorySize;
    
    /**
     * Retained bytes of in-memory blocks that some channel has not yet acked; raised in appendData
     * and lowered in removeDataReference, while spilled blocks never count here.
     */
    private final AtomicLong currentMemorySize = new AtomicLong(0L);
    
    /**
     * Ids as given at construction, returned unchanged by getOriginChannels even after channels
     * are terminated.
     */
    private final int[] channelIds;
    
    /**
     * Sequence number to reference for each kept block still pending on at least one channel; an
     * entry is removed once its count reaches zero.
     */
    private final Map<Long, DataReference> dataReferenceRecorder = new ConcurrentHashMap<>();
    
    /**
     * Guards the channel queues, the recorder updates and memory accounting; it must be reentrant
     * because QueueWrapper.ack, already under it, calls removeDataReference, which locks it again.
     */
    private final Lock datalock = new ReentrantLock();
    
    private final Lock vfslock = new ReentrantLock();
    
    /**
     * Next sequence number to hand out; it grows by one only when a block is kept, so numbers
     * queued for a channel are consecutive.
     */
    private final AtomicLong currentSequence = new AtomicLong(0L);
    
    private final boolean enableSpill;
    
    private final SinkFile sinkFile;
    
    private final SinkReader sinkReader;
    
    private final SinkWriter sinkWriter;
    
    private final SinkDeleter sinkDeleter;
    
    private final Closer closer = Closer.create();
    
    private final BlockMeta blockMeta;
    
    /**
     * Spill stays off and no sink is opened, so appendData returns false once the memory budget is
     * full.
     */
    public SimpleSpillableDataBufferQueue(String dataBufferQueueId, BlockMeta blockMeta, int[] channelIds, long maxMemorySize) {
        this(dataBufferQueueId, blockMeta, channelIds, maxMemorySize, false, null);
    }
    
    public SimpleSpillableDataBufferQueue(String dataBufferQueueId, BlockMeta blockMeta, int[] channelIds,
                                          long maxMemorySize, boolean enableSpill, @Nullable SinkFile sinkFile) {
        this.dataBufferQueueId = dataBufferQueueId;
        this.channels = new ConcurrentHashMap<>();
        this.maxMemorySize = maxMemorySize;
        this.channelIds = channelIds;
        this.enableSpill = enableSpill;
        this.blockMeta = blockMeta;
        
        // The sink file, reader and writer are registered with closer, so close() releases them;
        // with spill off, closer holds nothing.
        if (enableSpill) {
            Preconditions.checkNotNull(sinkFile, "If enable spill, sinkFile must not null");
            this.sinkFile = sinkFile;
            closer.register(this.sinkFile);
            Optional<SinkReader> sinkReaderOptional = this.sinkFile.openReader();
            Preconditions.checkArgument(sinkReaderOptional.isPresent(), "Can't open sink reader");
            this.sinkReader = sinkReaderOptional.get();
            closer.register(this.sinkReader);
            
            // If opening the writer fails, the sink file and reader already registered are closed
            // before rethrowing, and any close failure is attached as suppressed.
            Optional<SinkWriter> sinkWriterOptional;
            try {
                sinkWriterOptional = this.sinkFile.openWriter();
                Preconditions.checkArgument(sinkWriterOptional.isPresent(), "Can't open sink writer");
            } catch (RuntimeException e) {
                try {
                    closer.close();
                } catch (IOException suppressed) {
                    e.addSuppressed(suppressed);
                }
                throw e;
            }
            this.sinkWriter = sinkWriterOptional.get();
            closer.register(this.sinkWriter);
            
            // The deleter is not registered with closer; it is used only to remove spilled entries
            // whose count reached zero.
            this.sinkDeleter = this.sinkFile.getSinkDeleter();
        } else {
            this.sinkFile = null;
            this.sinkReader = null;
            this.sinkWriter = null;
            this.sinkDeleter = null;
        }
        
        // A repeated id in channelIds overwrites the earlier entry, leaving one channel for that
        // id.
        for (int channelId : channelIds) {
            this.channels.put(channelId, new QueueWrapper(channelId));
        }
        
    }
    
    @Override
    public String getDataBufferQueueId() {
        return this.dataBufferQueueId;
    }
    
    @Override
    public int[] getOriginChannels() {
        return this.channelIds;
    }
    
    @Override
    public int[] getAliveChannels() {
        // Built from the live map, so terminated channels are left out and the order follows map
        // iteration rather than channelIds.
        return channels.keySet().stream().mapToInt(Integer::intValue).toArray();
    }
    
    /**
     * Disk references call this to load a spilled block, and an IOException from the reader is
     * rethrown unchecked.
     */
    private Optional<Block> getBlockByPersistId(long persistId) {
        vfslock.lock();
        try {
            return this.sinkReader.read(persistId);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            vfslock.unlock();
        }
    }
    
    @Override
    public boolean appendData(DataInfo dataInfo) {
        // Example: with maxMemorySize 100 and currentMemorySize 70, a 30-byte block gives 100 <=
        // 100 and stays in memory, while a 31-byte block goes to the sink or, with spill off,
        // makes this return false.
        datalock.lock();
        try {
            int aliveChannelNumber = channels.size();
            if (aliveChannelNumber == 0) {
                // No channel would ever read or ack the block, so it is not kept.
                return true;
            }
            
            if (dataInfo.getBlock().getRetainedSize() + currentMemorySize.get() <= maxMemorySize) {
                currentMemorySize.addAndGet(dataInfo.getBlock().getRetainedSize());
                // The reference count is the number of alive channels, so each of them must ack
                // this sequence once before it is released.
                dataReferenceRecorder.put(currentSequence.get(), new MemoryDataReference(aliveChannelNumber,
                        currentSequence.get(), dataInfo));
                // currentSequence is read several times before the increment; datalock keeps these
                // reads equal.
                channels.values().forEach(wrapper -> wrapper.add(currentSequence.get()));
                currentSequence.incrementAndGet();
                return true;
            }
            
            if (!enableSpill) {
                return false;
            }
            
            try {
                // The block is written first, and only a successful write creates the reference
                // and queues the sequence, so a failed write leaves no trace in the queues.
                long sinkId = sinkWriter.write(dataInfo.getBlock());
                dataReferenceRecorder.put(currentSequence.get(), new DiskSinkDataReference(
                        this::getBlockByPersistId, aliveChannelNumber, currentSequence.get(),
                        sinkId, dataInfo.isFinish()));
                channels.values().forEach(wrapper -> wrapper.add(currentSequence.get()));
                currentSequence.incrementAndGet();
                return true;
            } catch (StorageSpaceInsufficientException e) {
                // no room left on the sink: report the data as not appended
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            
            return false;
        } finally {
            datalock.unlock();
        }
    }
    
    @Override
    public int ack(int channelId, long sequenceId) {
        datalock.lock();
        try {
            QueueWrapper queueWrapper = this.channels.get(channelId);
            Preconditions.checkNotNull(queueWrapper, "Can't find channel, id : " + channelId);
            return queueWrapper.ack(sequenceId);
        } finally {
            datalock.unlock();
        }
    }
    
    @Override
    public Iterator<DataResultInfo> getData(int channelId, long sequenceId) {
        datalock.lock();
        try {
            QueueWrapper queueWrapper = this.channels.get(channelId);
            Preconditions.checkNotNull(queueWrapper, "Can't find channel, id : " + channelId);
            return queueWrapper.getData(sequenceId);
        } finally {
            datalock.unlock();
        }
        
    }
    
    /**
     * The channel leaves the map before its queue is drained, so later blocks no longer wait for
     * it, and ackAll releases its share of every block it still held.
     */
    @Override
    public void terminateChannel(int channelIds, String reason) {
        datalock.lock();
        try {
            QueueWrapper remove = channels.remove(channelIds);
            Preconditions.checkNotNull(remove, "Can't find channel, id : " + channelIds);
            remove.ackAll();
            LOGGER.info("Channel[{}] terminate, reason : {}", channelIds, reason);
        } finally {
            datalock.unlock();
        }
    }
    
    /**
     * Reports time on the channel's ackClock, which is restarted on each ack and first started
     * when a block is queued.
     */
    @Override
    public long getLastAckElapsedMs(int channelId) {
        return this.channels.get(channelId).getLastReadElapsedMs();
    }
    
    @Override
    public long[] availableSequence(int channelId) {
        datalock.lock();
        try {
            QueueWrapper queueWrapper = this.channels.get(channelId);
            Preconditions.checkNotNull(queueWrapper, "Can't find channel, id : " + channelId);
            return queueWrapper.availableSequence();
        } finally {
            datalock.unlock();
        }
    }
    
    @Override
    public boolean isAliveChannel(int channelId) {
        return this.channels.containsKey(channelId);
    }
    
    /**
     * Called once per channel for each acked sequence. Example: with three alive channels at
     * append, the third ack drops the count to zero, removes the entry, and returns its retained
     * size to the budget or deletes its sink entry.
     */
    private void removeDataReference(long sequenceNumber) {
        datalock.lock();
        try {
            DataReference dataReference = dataReferenceRecorder.get(sequenceNumber);
            if (dataReference != null) {
                dataReference.decrementRefNumber();
                
                if (dataReference.getRefNumber() == 0) {
                    dataReferenceRecorder.remove(sequenceNumber);
                    switch (dataReference.getType()) {
                        case MEMORY:
                            currentMemorySize.addAndGet(-dataReference.getData().getBlock().getRetainedSize());
                            break;
                        case DISK:
                            this.sinkDeleter.delete(((DiskSinkDataReference) dataReference).getPersistId());
                            break;
                        default:
                            throw new UnsupportedOperationException(dataReference.getType().toString());
                    }
                }
            }
        } finally {
            datalock.unlock();
        }
    }
    
    @Override
    public BlockMeta getBlockMeta() {
        return this.blockMeta;
    }
    
    @Override
    public long getCurrentMemorySize() {
        return this.currentMemorySize.get();
    }
    
    /**
     * Closes only what the constructor registered with closer, which is the sink file, reader and
     * writer when spill is enabled.
     */
    @Override
    public void close() throws IOException {
        closer.close();
    }
    
    /**
     * Per-channel ordered list of unacked sequence numbers; the outer class calls it only while
     * holding datalock.
     */
    private class QueueWrapper {
        
        private final LinkedList<Long> queue = new LinkedList<>();
        
        private final Stopwatch ackClock = Stopwatch.createUnstarted();
        
        private final int channelId;
        
        public QueueWrapper(int channelId) {
            this.channelId = channelId;
        }
        
        public void add(Long sequenceNumber) {
            // The clock starts at the first queued block, so elapsed time counts from when the
            // channel first had data.
            if (!ackClock.isRunning()) {
                ackClock.start();
            }
            queue.add(sequenceNumber);
        }
        
        /**
         * Removes queued numbers up to sequenceId in order and releases each one. Example: with
         * queue [5,6,7], ack(6) removes 5 and 6 and returns 2, while ack(8) throws because 7 is
         * the last number; an interrupt stops the loop early with a smaller count.
         */
        public int ack(long sequenceId) {
            // The clock restarts before the range check, so a rejected ack still resets the
            // elapsed time.
            this.ackClock.reset();
            this.ackClock.start();
            Long last = queue.getLast();
            if (last < sequenceId) {
                throw new IllegalArgumentException("Max sequence id is : " + last);
            }
            int removeCount = 0;
            while (queue.getFirst() != null && queue.getFirst() <= sequenceId && !Thread.currentThread().isInterrupted()) {
                Long first = queue.removeFirst();
                removeDataReference(first);
                removeCount++;
                if (queue.isEmpty()) {
                    break;
                }
            }
            return removeCount;
        }
        
        /**
         * Acks through the last queued number, releasing every reference this channel still holds.
         */
        public int ackAll() {
            if (this.queue.isEmpty()) {
                return 0;
            }
            return this.ack(queue.getLast());
        }
        
        /**
         * Returns queued entries up to sequenceId without removing them, so repeated calls yield
         * the same blocks until they are acked.
         */
        public Iterator<DataResultInfo> getData(long sequenceId) {
            if (this.queue.isEmpty()) {
                return new Iterator<DataResultInfo>() {
                    @Override
                    public boolean hasNext() {
                        return false;
                    }
                    
                    @Override
                    public DataResultInfo next() {
                        return null;
                    }
                };
            }
            
            Iterator<Long> iterator = this.queue.iterator();
            // Snapshot of unacked references up to sequenceId, taken under datalock. Their data
            // is read only when next() is called.
            List<DataReference> resIndex = new ArrayList<>();
            while (iterator.hasNext()) {
                Long next = iterator.next();
                if (next <= sequenceId) {
                    resIndex.add(dataReferenceRecorder.get(next));
                }
            }
            
            return new Iterator<DataResultInfo>() {
                private int currentIndex = 0;
                
                @Override
                public boolean hasNext() {
                    return currentIndex < resIndex.size();
                }
                
                @Override
                public DataResultInfo next() {
                    DataReference dataReference = resIndex.get(currentIndex);
                    currentIndex++;
                    return new DataResultInfo(dataReference.getData().getBlock(),
                            dataReference.getData().isFinish(), dataReference.getSequenceNumber());
                }
            };
        }
        
        /**
         * Relies on the queued numbers being consecutive. Example: first 4 and last 7 give [4, 5,
         * 6, 7].
         */
        public long[] availableSequence() {
            if (queue.isEmpty()) {
                return new long[0];
            }
            Long first = queue.getFirst();
            Long last = queue.getLast();
            long[] res = new long[(int) (last - first + 1)];
            for (int i = 0; i <= last - first; i++) {
                res[i] = i + first;
            }
            return res;
        }
        
        public long getLastReadElapsedMs() {
            return this.ackClock.elapsed(TimeUnit.MILLISECONDS);
        }
    }
    
    /**
     * Exposes the live map, not a copy, to subclasses.
     */
    protected Map<Long, DataReference> getDataReferenceRecorder() {
        return this.dataReferenceRecorder;
    }
}
