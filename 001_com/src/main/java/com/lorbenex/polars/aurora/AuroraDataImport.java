/*
 * Drains a source block iterator in one nextBlock call and appends every block to a
 * WriteBlockChannel, with a FlowLimiter throttling each append. Before and after waiting for the
 * limiter it checks for thread interrupt, task stop and channel failure, and any of these ends the
 * loop. Every error path marks the channel failed with a reason, so readers of the channel can see
 * it. The channel, the iterator, the limiter's finish, any extra closeables and the channel's
 * safeFinish are all registered with the closer.
 */
package com.lorbenex.polars.aurora;

import com.lorbenex.polars.AuroraDataWriteOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.spi.field.FieldTypes;
import com.lorbenex.polars.tools.Pair;
import com.lorbenex.polars.utils.CRC32;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

public class AuroraDataImport extends AuroraDataWriteOperator {
    private final WriteBlockChannel channel;
    private final BlockMeta blockMeta;
    private FlowLimiter flowLimiter;
    /**
     * Set after the single pass, so later nextBlock calls return false at once.
     */
    private boolean imported;

    public AuroraDataImport(BlockIterator<Context> iterator, BlockMeta blockMeta, WriteBlockChannel channel, FlowLimiter flowLimiter, Closeable... closeables) {
        super(iterator);
        this.flowLimiter = flowLimiter;
        this.channel = channel;
        this.closer.register(channel);
        this.blockMeta = blockMeta;
        this.closer.register(iterator);
        // Pairs with flowLimiter.start in open, so the limiter is finished when the import closes.
        this.closer.register(() -> flowLimiter.finish());
        for (Closeable c : closeables) {
            this.closer.register(c);
        }
        this.closer.register(channel::safeFinish);
    }

    @Override
    public void open(Context context) {
        // A failure while opening marks the channel failed with the message and is then rethrown.
        try {
            super.open(context);
            this.flowLimiter.start();
        } catch (Throwable t) {
            this.channel.failed("Open got:" + t.getMessage());
            throw t;
        }
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        return Optional.of(blockMeta);
    }

    @Override
    public boolean nextBlock(Context context) {
        try {
            // This method never yields output blocks: it does all its work on the first call and
            // returns false.
            if (imported) {
                return false;
            }
            BlockMeta dataMeta = blockMeta;
            // One buffer and CRC pair is made per call and passed to every appendBlock, so the
            // channel may reuse it for each block.
            Pair<ByteArrayOutputStream, CRC32> byteArrayOutputStreamCRC32Pair = Pair.create(new ByteArrayOutputStream(), new CRC32());
            while (this.source.nextBlock(context)) {
                if (Thread.currentThread().isInterrupted()) {
                    this.channel.failed("thread interrupt");
                    break;
                }
                if (context.shouldStop()) {
                    this.channel.failed("task:[" + context.getTask().getName() + "] cancel");
                    break;
                }
                if (this.channel.isFailed()) {
                    break;
                }
                // Spins until the limiter lets a block pass, re-checking the stop conditions and
                // sleeping 16 ms after each refusal; break here leaves only this wait loop.
                while (true) {
                    if (flowLimiter.pass()) {
                        break;
                    } else {
                        if (Thread.currentThread().isInterrupted()) {
                            this.channel.failed("thread interrupt");
                            break;
                        }
                        if (context.shouldStop()) {
                            this.channel.failed("task:[" + context.getTask().getName() + "] cancel");
                            break;
                        }
                        if (this.channel.isFailed()) {
                            break;
                        }
                        try {
                            Thread.sleep(16L);
                        } catch (InterruptedException e) {
                            // stop waiting if got interrupted
                            this.channel.failed("thread interrupt");
                            // Restores the interrupt flag so that the check after the wait loop
                            // sees it and ends the outer loop.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                }
                // Needed because a break inside the wait loop does not leave the outer loop.
                if (Thread.currentThread().isInterrupted()) {
                    this.channel.failed("thread interrupt");
                    break;
                }
                if (context.shouldStop()) {
                    this.channel.failed("task:[" + context.getTask().getName() + "] cancel");
                    break;
                }
                if (this.channel.isFailed()) {
                    break;
                }
                Supplier<Optional<Block>> currentBlock = source.getCurrentBlock(context);
                Optional<Block> block = currentBlock.get();
                if (block.isPresent()) {
                    try {
                        // Fails if the field count differs or any position does not match; the
                        // outer catch marks the channel failed before rethrowing.
                        Preconditions.checkState(fieldTypeEquals(block.get().getBlockMeta().fieldTypes(), dataMeta.fieldTypes()));
                        // The value returned by appendBlock is given to the limiter, which ties
                        // writes to reader demand.
                        this.flowLimiter.store(this.channel.appendBlock(block.get(), byteArrayOutputStreamCRC32Pair));
                    } catch (IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            // Leaves no current block for callers, since nothing is emitted downstream.
            this.currentBlock = Optional::empty;
            imported = true;
            return false;
        } catch (Throwable t) {
            // The reason is the exception's simple class name and message, e.g.
            // "IllegalStateException:null" when there is no message.
            this.channel.failed(t.getClass().getSimpleName() + ":" + t.getMessage());
            throw t;
        }
    }

    /**
     * True only if the lengths match and every pair matches by position; two empty arrays give
     * true.
     */
    private boolean fieldTypeEquals(FieldType[] providers, FieldType[] accepts) {
        if (providers.length != accepts.length) {
            return false;
        }
        boolean ret = false;
        for (int i = 0; i < providers.length; i++) {
            ret = FieldTypes.dataStructMatch(providers[i], accepts[i]);
            if (!ret) {
                return false;
            }
        }
        return true;
    }
}
