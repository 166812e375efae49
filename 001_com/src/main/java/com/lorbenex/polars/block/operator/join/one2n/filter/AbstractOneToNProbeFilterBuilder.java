/*
 * Base for builders that read every block of the lookup side of a one-to-N join, keep the blocks
 * in a BlocksArray and let a subclass gather key facts per block, then produce a OneToNProbeFilter
 * that the probe side uses to skip rows. build drives the flow: prepare4Build runs first, then
 * addBlock stores each block and calls filterAddBlock, and finally finish creates the filter.
 * Memory is reported to the Context through getRetainedSize, which adds the stored blocks to the
 * subclass's getContainerSize.
 */
package com.lorbenex.polars.block.operator.join.one2n.filter;

import com.lorbenex.polars.block.operator.join.AbstractJoinOperator;
import com.lorbenex.polars.io.Context;
import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.BlockIterator;
import com.lorbenex.polars.spi.data.KnownSize;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.Field;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.tools.BlocksArray;
import com.lorbenex.polars.utils.Constants;

import java.util.Arrays;
import java.util.Objects;

public abstract class AbstractOneToNProbeFilterBuilder extends AbstractJoinOperator implements KnownSize {
    protected final Field[] sourceFields;

    /**
     * 过滤过程中计算建表字段的字段类型
     */
    protected final FieldType[] sourceTypes;

    /**
     * Not final because releaseMem sets it to null; after that getRetainedSize reports 0 and
     * getBlocksArray returns null.
     */
    protected BlocksArray blocks;

    protected final int joinChannel;

    protected AbstractOneToNProbeFilterBuilder(BlockIterator<Context> source, Field[] sourceFields, int joinChannel) {
        super(source, new boolean[1]);
        this.sourceFields = Objects.requireNonNull(sourceFields, "sourceFields is null");
        sourceTypes = Arrays.stream(sourceFields).map(Field::getFieldType).toArray(FieldType[]::new);
        this.joinChannel = joinChannel;
        blocks = new BlocksArray(sourceTypes);
    }

    public DataType[] getTypes() {
        return Arrays.stream(getFieldTypes()).map(FieldType::getDataType).toArray(DataType[]::new);
    }

    /**
     * Reports memory before reading, after each block and once more before finish. Once the
     * running row count goes above Constants.JOIN_FILTER_ROW_SIZE, reading stops and an
     * EmptyOneToNProbeFilter is returned, which lets every row through; the blocks added so far
     * stay in blocks.
     */
    public OneToNProbeFilter build(Context context) {
        prepare4Build();
        context.handleMem(this);
        int rowCount = 0;
        while (source.nextBlock(context)) {
            Block block = source.getCurrentBlock(context).get().get();
            addBlock(block);
            rowCount += block.getRowSize();
            context.handleMem(this);
            if (rowCount > Constants.JOIN_FILTER_ROW_SIZE) {
                return new EmptyOneToNProbeFilter();
            }
        }
        context.handleMem(this);
        return finish();
    }

    protected void prepare4Build() {
    }

    protected void addBlock(Block block) {
        blocks.addBlock(block);
        filterAddBlock(block);
    }

    protected abstract void filterAddBlock(Block block);

    protected abstract OneToNProbeFilter finish();

    FieldType[] getFieldTypes() {
        return sourceTypes;
    }

    Field[] getFields() {
        return sourceFields;
    }

    @Override
    public long getRetainedSize() {
        return blocks == null ? 0 : blocks.getRetainedSize() + getContainerSize();
    }

    abstract protected long getContainerSize();

    public void releaseMem() {
        this.blocks = null;
    }

    public BlocksArray getBlocksArray() {
        return blocks;
    }
}
