/*
 * Provides the base for building a one-to-N lookup source from a block stream. build drains the
 * source, appends each block to a shared BlocksArray, lets the subclass index it through
 * containerAddBlock, and finally returns finish. Subclasses hook in before and after the loop
 * through prepare4Build and afterBuildBuild. The build aborts once the accumulated row count
 * reaches the threshold, and the builder is passed to context.handleMem before the loop, after
 * each block and after the loop.
 */
package com.lorbenex.polars.block.operator.join.one2n;

import com.lorbenex.polars.block.operator.join.AbstractJoinOperator;
import com.lorbenex.polars.block.operator.join.one2n.filter.OneToNProbeFilter;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;

import java.util.Arrays;
import java.util.Objects;
import java.util.Optional;

public abstract class AbstractOneToNLookupSourceBuilder extends AbstractJoinOperator implements KnownSize {

    protected final Field[] sourceFields;
    protected final FieldType[] sourceTypes;
    protected final int joinChannel;
    protected BlocksArray blocks;
    protected static final long INVALID_ROW = -1L;

    private int threshold = Integer.MAX_VALUE;

    protected AbstractOneToNLookupSourceBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
        super(source, new boolean[1]);
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        this.sourceTypes = Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.joinChannel = joinChannel;
        blocks = new BlocksArray(sourceTypes);
    }


    public final void setMapThreshold(int threshold) {
        // A negative threshold disables the check by falling back to Integer.MAX_VALUE.
        this.threshold = threshold < 0 ? Integer.MAX_VALUE : threshold;
    }

    public DataType[] getTypes() {
        return Arrays.stream(getFieldTypes()).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    public OneToNLookupSource build(Context context, OneToNProbeFilter filter) {
        prepare4Build(filter);
        context.handleMem(this);
        int blockId = 0;
        int mapSize = 0;
        while (source.nextBlock(context)) {

            Block block = source.getCurrentBlock(context).get().get();
            // Block ids start at 0 and rise by one per source block.
            addBlock(block, context, filter, blockId++);
            mapSize += block.getRowSize();
            // The check runs after the block is already added, so with a threshold of 10 and
            // blocks of 6 and 5 rows, the second block is indexed and then build throws at a total
            // of 11.
            checkThreshold(mapSize);
        }
        afterBuildBuild();


        context.handleMem(this);
        return finish();
    }

    private void checkThreshold(int mapSize) {
        if (mapSize >= threshold) {
            throw new IllegalStateException(String.format("map threshold[%s], map size[%s]", threshold, mapSize));
        }
    }

    protected void prepare4Build(OneToNProbeFilter filter) {
    }

    protected void afterBuildBuild() {
    }

    /**
     * Subclasses that override this must call super, because it adds the block to blocks and
     * passes it to containerAddBlock.
     */
    protected void addBlock(Block block, Context context, OneToNProbeFilter filter, int blockIndex) {
        blocks.addBlock(block);
        context.handleMem(this);
        this.containerAddBlock(block, filter, blockIndex);
    }

    protected abstract void containerAddBlock(Block block, OneToNProbeFilter filter, int blockIndex);

    protected abstract OneToNLookupSource finish();

    FieldType[] getFieldTypes() {
        return sourceTypes;
    }

    Field[] getFields() {
        return sourceFields;
    }

    @Override
    public long getRetainedSize() {

        // Reports zero once releaseMem has cleared blocks, and the container size is then left out
        // too.
        return blocks == null ? 0 : blocks.getRetainedSize() + getContainerSize();
    }

    // 仅限container size
    protected abstract long getContainerSize();

    public void releaseMem() {
        // Drops only the block store; the full-join subclass clears its own arrays before calling
        // this.
        blocks = null;
    }

    public BlocksArray getBlocksArray() {
        return blocks;
    }


    public BlockIterator getSource() {
        return source;
    }


}
