/*
 * Keeps blocks in a list and replays them in insertion order as a BlockIterator, ending early once
 * the context asks to stop. nextBlock moves an index and sets the current block, and reset rewinds
 * the index for another pass. open and close do nothing, and the reported size is the sum of the
 * blocks' retained sizes.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.KnownSize;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class BlockContainer implements BlockIterator<Context>, KnownSize {

    private List<Block> container = new ArrayList<>();

    private Block currentBlock;

    /**
     * Position of the next block to hand out; moves only in nextBlock and reset.
     */
    private int index;

    //接收Block
    public BlockContainer(Block... blocks) {
        container.addAll(Arrays.asList(blocks));
    }

    public BlockContainer() {
    }

    public List<Block> getContainer() {
        return ImmutableList.copyOf(container);
    }

    @Override
    public long getRetainedSize() {
        // An empty container gives 0; blocks of 100 and 250 bytes give 350.
        Optional<Long> reduce = container.stream().map(block -> block.getRetainedSize()).reduce(Long::sum);
        if (reduce.isPresent()) {
            return reduce.get();
        } else {
            return 0;
        }
    }

    @Override
    public void open(Context context) {

    }

    @Override
    public boolean nextBlock(Context context) {
        // When the context stops, returns false and clears the current block without moving index,
        // so a later call can resume.
        if (index < container.size() && !context.shouldStop()) {
            currentBlock = container.get(index);
            index++;
            return true;
        } else {
            currentBlock = null;
            return false;
        }
    }

    public void reset() {
        // Leaves currentBlock as it is until the next nextBlock call.
        index = 0;
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Reads currentBlock when called rather than when made, so after a later nextBlock it
        // yields the newer block.
        return () -> {
            return Optional.ofNullable(currentBlock);
        };
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Takes the meta of the first block only; an empty container gives none.
        if (container.isEmpty()) {
            return Optional.empty();
        }
        return Optional.of(container.get(0).getBlockMeta());
    }

    @Override
    public void close() throws IOException {

    }

    public void add(Block block) {
        container.add(block);
    }

    public void forEach(Consumer<Block> blockConsumer) {
        container.forEach(blockConsumer);
    }
}
