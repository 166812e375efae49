/*
 * Supplies the blocks produced by a BlockPipeline, either all at once as a BlocksArray or one at a
 * time through a StreamDataIterator. Every entry point first calls the synchronized init, which
 * creates the pipeline from the supplier on first use, registers it with the inherited closer and
 * opens it. Both read paths poll the pipeline until its upstream is empty and cancel it when the
 * context asks to stop. After polling, both turn a recorded producer failure into an exception.
 */
package com.lorbenex.polars.cengine.block;

import com.lorbenex.polars.cengine.NoneReferenceDataHolder;
import com.lorbenex.polars.cengine.OnceCustomDataProvider;
import com.lorbenex.polars.cengine.StreamDataIterator;
import com.lorbenex.polars.exception.PolarsThrowableUtils;
import com.lorbenex.polars.execution.BlockPipeline;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.BlocksArray;

import java.util.Optional;
import java.util.function.Supplier;

public class BlocksProvider extends OnceCustomDataProvider<Block, NoneReferenceDataHolder<BlocksArray>> {
    private final Supplier<BlockPipeline> pipelineSupplier;
    /**
     * Null until init succeeds. It is assigned only after open returns, so a failed creation or
     * open leaves it null and the next call tries again.
     */
    private BlockPipeline pipeline;

    public BlocksProvider(Supplier<BlockPipeline> pipelineSupplier) {
        this.pipelineSupplier = pipelineSupplier;
    }

    /**
     * getBlockMeta
     *
     * @return com.lorbenex.polars.spi.data.BlockMeta
     */
    public BlockMeta getBlockMeta() {
        init();
        return pipeline.getBlockMeta().get();
    }

    /**
     * getAllData0
     *
     * @param context
     * @return com.lorbenex.polars.cengine.NoneReferenceDataHolder<com.lorbenex.polars.tools.BlocksArray>
     */
    @Override
    public NoneReferenceDataHolder<BlocksArray> getAllData0(Context context) {
        init();
        BlocksArray array = new BlocksArray(pipeline.getBlockMeta().get().fieldTypes());
        // tryGetBlock may yield an empty Optional, in which case the loop simply polls again until
        // upstreamEmpty reports true or a stop is requested.
        while (!pipeline.upstreamEmpty()) {
            if (context.shouldStop()) {
                pipeline.consumeCancel("blocks provider should stop");
                break;
            }
            Optional<Block> block = pipeline.tryGetBlock().get();

            block.ifPresent(array::addBlock);
            // Memory accounting runs after every poll, including empty ones, so the context sees
            // the array grow block by block.
            context.handleMem(array);
        }
        // This check also runs when the loop ended through a stop request, and the throw drops any
        // blocks already collected. The utility gets the first chance to rethrow the recorded
        // failure; if it returns, the failure becomes the cause of an IllegalStateException.
        if (pipeline.isProducerFailed()) {
            if (pipeline.getProduceFailedException().isPresent()) {
                PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(pipeline.getProduceFailedException().get());
                throw new IllegalStateException("execute failed", pipeline.getProduceFailedException().get());
            } else {
                throw new IllegalStateException("execute failed");
            }
        }
        return new NoneReferenceDataHolder<>(array, context);
    }

    /**
     * getStreamDataIterator0
     *
     * @param context
     * @return com.lorbenex.polars.cengine.StreamDataIterator<com.lorbenex.polars.spi.data.Block>
     */
    @Override
    public StreamDataIterator<Block> getStreamDataIterator0(Context context) {
        init();
        return new StreamDataIterator<Block>() {
            // Holds a block fetched by hasNext but not yet handed out; null means nothing is
            // buffered.
            private Block block;

            @Override
            public void release() {

            }

            @Override
            public boolean hasNext() {
                // A stop request is checked on every hasNext call, even when a block is already
                // buffered, so that block is then never returned.
                if (context.shouldStop()) {
                    pipeline.consumeCancel("blocks provider should stop");
                    return false;
                }
                if (block == null) {
                    nextBlock();
                }
                return block != null;
            }

            private void nextBlock() {
                while (!pipeline.upstreamEmpty()) {
                    if (context.shouldStop()) {
                        pipeline.consumeCancel("blocks provider should stop");
                        break;
                    }
                    Optional<Block> optionalBlock = pipeline.tryGetBlock().get();
                    if (optionalBlock.isPresent()) {
                        block = optionalBlock.get();
                        break;
                    }
                }
                // The failure check runs even after a block was found, so a failed producer throws
                // instead of handing out the block it just delivered.
                if (pipeline.isProducerFailed()) {
                    if (pipeline.getProduceFailedException().isPresent()) {
                        PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(pipeline.getProduceFailedException().get());
                        throw new IllegalStateException("execute failed", pipeline.getProduceFailedException().get());
                    } else {
                        throw new IllegalStateException("execute failed");
                    }
                }
            }

            @Override
            public Block next() {
                // Returns the buffered block and clears the buffer so the next hasNext fetches
                // again. Called without a preceding true hasNext, it returns null.
                Block b = block;
                block = null;
                return b;
            }
        };
    }

    private synchronized void init() {
        if (pipeline == null) {
            BlockPipeline created;
            try {
                created = pipelineSupplier.get();
            } catch (Throwable e) {
                PolarsThrowableUtils.unwrapErrorCodeExceptionAndThrow(e);
                throw new IllegalStateException("pipeline init failed " + e);
            }
            // The method is synchronized so concurrent first callers create only one pipeline. The
            // pipeline is registered before open, so the closer already holds it if open throws.
            closer.register(created);
            created.open();
            pipeline = created;
        }
    }
}
