/*
 * Hands blocks from a producer to per-source consumers through bounded queues keyed by source
 * name. getBlockIterator must register a name before store or end is called for it. The producer
 * then calls store for each block and end to close the stream, or endAll to close every registered
 * stream. The consumer's StreamBlockIterator calls the reqSrcByName callback on each nextBlock and
 * then polls its queue until a block, the end marker, a stop request or the timeout arrives.
 */
package com.lorbenex.polars.server.worker;

import com.amazonaws.annotation.NotThreadSafe;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@NotThreadSafe
public class BlockSourceContainer {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockSourceContainer.class);

    /**
     * Sentinel put after the last block; nextBlock detects it by identity, so no Block can be
     * mistaken for it.
     */
    private static final Object END = new Object();

    /**
     * Raw queues hold either Block instances or END, one queue per registered source name.
     */
    private final Map<String, BlockingQueue> sourceBlockQueueMap;
    private final Consumer<String> reqSrcByName;

    /**
     * Upper bound on how long one nextBlock call waits for an item before it throws.
     */
    private long dataInputConnectionTimeoutMs;

    public BlockSourceContainer(Consumer<String> reqSrcByName, long dataInputConnectionTimeoutMs) {
        this.reqSrcByName = reqSrcByName;
        this.sourceBlockQueueMap = new HashMap<>();
        this.dataInputConnectionTimeoutMs = dataInputConnectionTimeoutMs;
    }

    public BlockIterator<Context> getBlockIterator(String srcName, BlockMeta meta) {
        // Each source name can be registered only once; a second call fails this precondition.
        Preconditions.checkArgument(!sourceBlockQueueMap.containsKey(srcName));
        // Capacity 3 makes store block once three items are waiting unconsumed, so a fast producer
        // cannot run far ahead of the iterator.
        BlockingQueue queue = new ArrayBlockingQueue<>(3);
        sourceBlockQueueMap.put(srcName, queue);
        return new StreamBlockIterator(meta, queue, srcName);
    }

    public void store(String srcName, Block block) throws InterruptedException {
        // A name never passed to getBlockIterator yields a null queue here and a
        // NullPointerException.
        this.sourceBlockQueueMap.get(srcName).put(block);
    }

    public void end(String srcName) throws InterruptedException {
        this.sourceBlockQueueMap.get(srcName).put(END);
    }

    /**
     * Each put may block on a full queue. After an interrupt, the remaining queues get END only
     * if they have room, and the interrupt status is kept.
     */
    public void endAll() {
        for (BlockingQueue queue : this.sourceBlockQueueMap.values()) {
            try {
                queue.put(END);
            } catch (InterruptedException e) {
                LOGGER.error(e.getMessage(), e);
                Thread.currentThread().interrupt();
                queue.offer(END);
            }
        }
    }

    class StreamBlockIterator implements BlockIterator<Context> {

        private final Optional<BlockMeta> blockMeta;
        private BlockingQueue queue;
        private String sourceName;
        private Optional<Block> current;

        public StreamBlockIterator(BlockMeta blockMeta, BlockingQueue queue, String sourceName) {
            this.blockMeta = Optional.of(blockMeta);
            this.queue = queue;
            this.sourceName = sourceName;
        }

        @Override
        public void open(Context t) {
            // do nothing
        }

        @Override
        public boolean nextBlock(Context context) {
            // The source is asked for data before waiting, so the producer is prompted once per
            // requested block.
            reqSrcByName.accept(sourceName);
            long timeStart = System.currentTimeMillis();
            Object response = null;
            // With a 1000 ms timeout this makes about ten polls of up to 100 ms each, so
            // shouldStop is seen within roughly 100 ms; a timeout of zero or less skips the loop
            // and leads to the timeout exception.
            while (timeStart + dataInputConnectionTimeoutMs > System.currentTimeMillis()) {
                if (context.shouldStop()) {
                    close();
                    return false;
                }
                try {
                    response = queue.poll(100, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    // An interrupt stops waiting, like shouldStop, and keeps the interrupt status.
                    Thread.currentThread().interrupt();
                    close();
                    return false;
                }
                if (response != null) {
                    break;
                }
            }

            // Identity comparison against the sentinel ends the iteration.
            if (response == END) {
                close();
                return false;
            }
            // Null is left here only when the whole timeout passed with nothing received.
            if (response == null) {
                throw new RuntimeException("receive block from server time out " + dataInputConnectionTimeoutMs + "ms");
            }
            Preconditions.checkArgument(response instanceof Block,
                    "invalid response type " + response.getClass());

            current = Optional.of((Block) response);

            return true;
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Context t) {
            // The supplier reads the field when it is called, so it returns the block from the
            // latest nextBlock rather than the one current when getCurrentBlock was called.
            return () -> current;
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            return blockMeta;
        }

        @Override
        public void close() {

        }
    }
}
