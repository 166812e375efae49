/*
 * Collects blocks in insertion order together with a running row count and a meta. The meta comes
 * from the constructor or else from the first block added. iterator() walks the live list, so it
 * also visits blocks added after it was made. getStorageMeta combines the first block's meta with
 * the total row count.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.type.DataType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * 用于存放一批Block，是一个简单的Block缓存容器
 */
public class BlockQueue {

    private BlockMeta blockMeta = null;

    private final ArrayList<Block> container = new ArrayList<>();

    /**
     * Sum of getRowSize over every block added.
     */
    private int rowSize = 0;

    public BlockQueue() {
    }

    public BlockQueue(BlockMeta meta) {
        this.blockMeta = meta;
    }

    public BlockQueue(@NotNull String[] names, @NotNull DataType[] types) {
        this.blockMeta = BlockMeta.create(names, types);
    }

    public BlockQueue(@NotNull DataType[] types) {
        final String[] names = new String[types.length];
        for (int i = 0; i < names.length; i++) {
            // Numbers the columns by position; three types give the names "0", "1" and "2".
            names[i] = String.valueOf(i);
        }
        this.blockMeta = BlockMeta.create(names, types);
    }

    public BlockIterator<Context> iterator() {
        return new Iterator(container);
    }

    @Nullable
    public BlockMeta getBlockMeta() {
        return blockMeta;
    }

    public BlockQueue add(Block block) {
        // Takes the first block's meta only when none is set; later blocks are not checked against
        // it.
        if (blockMeta == null) {
            this.blockMeta = block.getBlockMeta();
        }
        container.add(block);
        rowSize += block.getRowSize();
        return this;
    }

    public void forEach(Consumer<Block> blockConsumer) {
        container.forEach(blockConsumer);
    }

    public StorageMeta getStorageMeta() {
        // Uses the first block's meta, not the blockMeta field; on an empty queue get(0) throws
        // IndexOutOfBoundsException.
        return SimpleStorageMeta.create(container.get(0).getBlockMeta(), rowSize);
    }


    public class Iterator implements BlockIterator<Context> {

        /**
         * The same list as the enclosing queue, not a copy.
         */
        private final ArrayList<Block> container;

        /**
         * -1 until the first nextBlock, so nextBlock must come before getCurrentBlock or get(-1)
         * throws.
         */
        private int offset = -1;

        private Iterator(ArrayList<Block> container) {
            this.container = container;
        }

        @Override
        public void open(Context context) {

        }

        @Override
        public boolean nextBlock(Context context) {
            // With two blocks: -1 to 0 true, 0 to 1 true, then false with offset left at 1.
            if (offset + 1 < container.size()) {
                offset++;
                return true;
            } else {
                return false;
            }
        }

        @Override
        public Supplier<Optional<Block>> getCurrentBlock(Context context) {
            // Reads offset when the supplier is called, not when it is made.
            return () -> Optional.ofNullable(container.get(offset));
        }

        @Override
        public Optional<BlockMeta> getBlockMeta() {
            // Reads the enclosing queue's meta on each call, so a meta set by a later add shows up
            // here.
            if (blockMeta == null) {
                return Optional.empty();
            }
            return Optional.of(blockMeta);
        }

        @Override
        public void close() throws IOException {

        }
    }

}
