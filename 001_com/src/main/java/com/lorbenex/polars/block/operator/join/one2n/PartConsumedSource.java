package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.tools.BlocksArray;

import java.util.Optional;
import java.util.function.Supplier;

import javax.annotation.concurrent.NotThreadSafe;

/**
 * Source that first replays the blocks already read into a {@link BlocksArray},
 * then continues with the remaining blocks of the underlying source.
 * The buffered blocks are released once they have all been replayed.
 */
@NotThreadSafe
public class PartConsumedSource extends SourceReference {
    private BlocksArray blocks;
    /**
     * 剩余未读取的数据源
     */
    private final BlockIterator<Context> src;
    /**
     * Starts at -1 so that the first nextBlock call moves to buffered block 0.
     */
    private int blockArrayIndex = -1;
    private int blockCount;

    /**
     * Makes sure the buffered blocks are handed back to the context only once. A second releaseMem
     * would pass null.
     */
    boolean isReleased = false;

    /**
     * Instantiates a new Part consumed source.
     *
     * @param blocks the blocks
     * @param src    the src
     */
    public PartConsumedSource(BlocksArray blocks, BlockIterator<Context> src) {
        this.blocks = blocks;
        this.src = src;
        this.blockCount = blocks.getBlockCount();
    }


    /**
     * 优先消费掉blocks中的数据，然后消费src的数据
     *
     * @param context the context
     * @return boolean
     */
    @Override
    public boolean nextBlock(Context context) {
        // Pre-increment: with blockCount 3, the first three calls replay blocks 0, 1 and 2, and
        // the fourth call switches to src.
        if (blockCount > ++blockArrayIndex) {
            return true;
        }
        if (!isReleased) {
            isReleased = true;
            releaseMem(context);
        }
        return src.nextBlock(context);
    }

    /**
     * Gets current block.
     *
     * @param context the context
     * @return the current block
     */
    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // The supplier reads blockArrayIndex when it is called, not when it is created, so use it
        // before the next nextBlock call.
        return blockCount > blockArrayIndex ? () -> Optional.of(blocks.getBlock(blockArrayIndex)) : src.getCurrentBlock(context);
    }

    /**
     * Get block meta optional.
     *
     * @return the optional
     */
    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Metadata always comes from src, even while buffered blocks are being replayed.
        return src.getBlockMeta();
    }

    /**
     * Release mem.
     *
     * @param context the context
     */
    @Override
    public void releaseMem(Context context) {
        context.releaseMem(blocks);
        blocks = null;
    }
}
