/*
 * Wraps another BlockIterator and exposes only the columns at the given indexes, in the order
 * given. open, nextBlock and close pass straight through to the wrapped iterator.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.BlockMeta;
import com.lorbenex.polars.spi.data.Variable;
import com.lorbenex.polars.utils.Utils;

import java.io.IOException;
import java.util.Optional;
import java.util.function.Supplier;

//有些时候我们并不关心当前的所有列，此时可以提供一个视图，裁剪掉那些列，简单的说就是列投影
public class BlockIteratorTrimColumn implements BlockIterator<Context> {

    private final BlockIterator<Context> container;

    private final int[] columnIndex;

    public BlockIteratorTrimColumn(BlockIterator<Context> container, int[] columnIndex) {
        this.container = container;
        this.columnIndex = columnIndex;

    }

    @Override
    public void open(Context context) {
        container.open(context);
    }

    @Override
    public boolean nextBlock(Context context) {
        return container.nextBlock(context);
    }

    @Override
    public Supplier<Optional<Block>> getCurrentBlock(Context context) {
        // Fetches the current block right away and unwraps it, so this throws
        // NoSuchElementException if no block is current. Each call of the returned supplier builds
        // the projection again.
        Block block = container.getCurrentBlock(context).get().get();
        return () -> Optional.of(Utils.BlockUtils.pickColumns(block, columnIndex));
    }

    @Override
    public Optional<BlockMeta> getBlockMeta() {
        // Result column i is source column columnIndex[i]; {2,0} over (a,b,c) gives (c,a). The
        // wrapped iterator must report a meta.
        Optional<BlockMeta> blockMeta = container.getBlockMeta();
        Variable[] variable = new Variable[columnIndex.length];
        for (int i = 0; i < columnIndex.length; i++) {
            variable[i] = blockMeta.get().get(columnIndex[i]);
        }
        return Optional.of(BlockMeta.create(variable));
    }

    @Override
    public void close() throws IOException {
        container.close();
    }
}
